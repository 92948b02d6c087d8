package com.brinezo.iwb.utils;

import com.brinezo.iwb.data.IwbBook;
import com.brinezo.iwb.data.IwbChapter;
import com.brinezo.iwb.data.IwbLesson;
import com.brinezo.iwb.data.IwbRecentlyOpened;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUtils {
	private static final Map<String, String> properties = new HashMap<String, String>();
	public static Logger log = Logger.getLogger(DBUtils.class);
	public static synchronized void updateDbWithBooks(String productCode)
			throws IOException, JSONException {
		properties.put(
				"hibernate.connection.url", "jdbc:sqlite:"
						+ System.getProperty("user.home")
						+ PropertyFiles.getProperty("app.database.location"));
		log.info("connection"+properties.get("hibernate.connection.url"));
		EntityManagerFactory emf = Persistence.createEntityManagerFactory(
				"SIWB Interactive", properties);
		EntityManager em = emf.createEntityManager();
		log.info(em);

		// The factory, its connections and a transaction left open by a failing book are released
		// whether the import ends or throws.
		try {
			File jsonFile = new File(PropertyFiles.getProperty("app.data")
					+productCode
					+ PropertyFiles.getProperty("app.json"));
			log.info("ab "+jsonFile.getAbsolutePath());
			FileReader file = new FileReader(jsonFile.getAbsolutePath());
			StringBuffer sbs = new StringBuffer();
			int k;
			while ((k = file.read()) != -1) {

				sbs.append((char) k);
			}
			file.close();
			JSONObject jsonObject = new JSONObject(sbs.toString().trim());
			JSONArray books = jsonObject.optJSONArray("Books");
			for (int i = 0; i < books.length(); i++) {
				em.getTransaction().begin();
				JSONObject json = (JSONObject) books.get(i);
				IwbBook iwbBook = new IwbBook();
				iwbBook.setId(json.getInt("ID"));
				log.info("Book id ..... "+json.getInt("ID"));			
				iwbBook.setBOOK_DESC(json.getString("BOOK_DESC"));
				iwbBook.setBOOK_DIMENSION(json.getString("BOOK_DIMENSION"));
				iwbBook.setBOOK_PAGE_STATISTICS(json
						.getString("BOOK_PAGE_STATISTICS"));
				iwbBook.setBOOK_SOURCE(json.getString("BOOK_SOURCE"));
				iwbBook.setBOOK_SUBJECT(json.getString("BOOK_SUBJECT"));
				iwbBook.setBookAgeLevel(json.getString("BOOK_AGE_LEVEL"));
				iwbBook.setBookAuthor(json.getString("BOOK_AUTHOR"));
				iwbBook.setBookIsbn(json.getString("BOOK_ISBN"));
				iwbBook.setBookIllustrator(json.getString("BOOK_ILLUSTRATOR"));
				iwbBook.setPRODUCT_CODE(json.getString("PRODUCT_CODE"));
				iwbBook.setBookLanguage(json.getString("BOOK_LANGUAGE"));
				iwbBook.setBookLocation(json.getString("BOOK_LOCATION"));
				iwbBook.setBookmarkPage(json.getInt("BOOK_MARK_PAGE"));
				iwbBook.setBookName(json.getString("BOOK_NAME"));
				iwbBook.setBookPageCount(json.getInt("BOOK_PAGE_COUNT"));
				iwbBook.setBooktype(json.getString("BOOK_TYPE"));
				iwbBook.setImageLinkPage(json.getString("IMAGE_LINK_PAGE"));
				iwbBook.setImagePath(json.getString("IMAGE_PATH"));
				iwbBook.setBookIsbn(json.getString("BOOK_ISBN"));
				IwbRecentlyOpened iwr = new IwbRecentlyOpened();
				JSONArray jarray1 = json.optJSONArray("Recent");
				if (null != jarray1) {

					for (int z = 0; z < jarray1.length(); z++) {
						JSONObject jobj2 = (JSONObject) jarray1.get(z);
						iwr.setLastPageViewed(jobj2.getInt("LAST_PAGE_VIEWED"));
						iwr.setOpenSeq(jobj2.getInt("OPEN_SEQ"));
					}
				}
				iwr.setIwbBook(iwbBook);
				iwbBook.setIwbRecentlyOpened(iwr);
				JSONArray chapters = json.optJSONArray("Chapters");
				Set<IwbChapter> chapterSet = new TreeSet<IwbChapter>();
				if (null != chapters) {
					for (int j = 0; j < chapters.length(); j++) {
						JSONObject jobj = (JSONObject) chapters.get(j);
						IwbChapter iwbChapter = new IwbChapter();
						iwbChapter.setChapterNo(jobj.getString("CHAPTER_NO"));
						log.info("chapter No ..... "+jobj.getString("CHAPTER_NO"));
						iwbChapter.setChapterName(jobj.getString("CHAPTER_NAME"));
						iwbChapter.setBook(jobj.getString("BOOK"));
						iwbChapter.setStartPage(jobj.getInt("START_PAGE"));
						iwbChapter.setEndPage(jobj.getInt("END_PAGE"));
						chapterSet.add(iwbChapter);
							iwbChapter.setIwbBook(iwbBook);
						JSONArray lessons = jobj.optJSONArray("Lessons");
						Set<IwbLesson> lessonSet = new TreeSet<IwbLesson>();
						if (null != lessons) {
							for (int l = 0; l < lessons.length(); l++) {
								JSONObject lesson = (JSONObject) lessons.get(l);
								IwbLesson IWL = new IwbLesson();
								IWL.setLessonNo(lesson.getString("LESSON_NO"));
								IWL.setEndPage(lesson.getInt("END_PAGE"));
								IWL.setLessonName(lesson.getString("LESSON_NAME"));
								IWL.setLessonType(((lesson.getString("LESSON_TYPE")
										.toCharArray()))[0]);
								IWL.setStartPage(lesson.getInt("START_PAGE"));
								IWL.setChapterNo(iwbChapter.getChapterNo());
								lessonSet.add(IWL);
								IWL.setIwbChapter(iwbChapter);
							}
						}
						iwbChapter.setIwbLessons(lessonSet);
					}
					iwbBook.setIwbChapters(chapterSet);
				}
				log.info(iwbBook);
				em.merge(iwbBook);
				em.getTransaction().commit();
				log.info("saved");
			}
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
			emf.close();
		}

	}
}
