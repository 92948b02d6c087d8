/*
 * Imports one product's book catalogue from a JSON file into an SQLite database through JPA.
 * updateDbWithBooks points the shared connection properties at a database under the user's home
 * directory and opens an entity manager. It then turns each entry of the file's Books array into
 * an IwbBook, with its recently-opened record, chapters and lessons linked in both directions.
 * Each book is merged in its own transaction.
 */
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
	/**
	 * Shared across calls; the synchronized method below is its only user, and each call
	 * overwrites the connection URL before building its factory.
	 */
	private static final Map<String, String> properties = new HashMap<String, String>();
	public static Logger log = Logger.getLogger(DBUtils.class);
	public static synchronized void updateDbWithBooks(String productCode)
			throws IOException, JSONException {
		// Plain concatenation, so the location property must begin with a path separator; e.g.
		// home /home/u and location /iwb/data.db give jdbc:sqlite:/home/u/iwb/data.db.
		properties.put(
				"hibernate.connection.url", "jdbc:sqlite:"
						+ System.getProperty("user.home")
						+ PropertyFiles.getProperty("app.database.location"));
		log.info("connection"+properties.get("hibernate.connection.url"));
		// A new factory is built for every import from the persistence unit named SIWB
		// Interactive, with these properties overriding its settings; the finally block closes it.
		EntityManagerFactory emf = Persistence.createEntityManagerFactory(
				"SIWB Interactive", properties);
		EntityManager em = emf.createEntityManager();
		log.info(em);

		// The factory, its connections and a transaction left open by a failing book are released
		// whether the import ends or throws.
		try {
			// The path is the data prefix, product code and JSON suffix joined directly, e.g.
			// data/, ABC and .json give data/ABC.json, resolved against the working directory when
			// relative.
			File jsonFile = new File(PropertyFiles.getProperty("app.data")
					+productCode
					+ PropertyFiles.getProperty("app.json"));
			log.info("ab "+jsonFile.getAbsolutePath());
			// Reads the whole file into memory one char at a time with the platform default
			// charset before any parsing starts.
			FileReader reader = new FileReader(jsonFile.getAbsolutePath());
			StringBuffer content = new StringBuffer();
			int character;
			while ((character = reader.read()) != -1) {

				content.append((char) character);
			}
			reader.close();
			// Surrounding whitespace is trimmed before parsing; malformed text throws
			// JSONException out of the method.
			JSONObject jsonObject = new JSONObject(content.toString().trim());
			// optJSONArray returns null when Books is absent or not an array, so the file must
			// contain a Books array for the loop below to run.
			JSONArray books = jsonObject.optJSONArray("Books");
			for (int i = 0; i < books.length(); i++) {
				// Each book gets its own transaction, so books committed before a failing entry
				// stay saved, while the failing one is rolled back in the finally block.
				em.getTransaction().begin();
				JSONObject json = (JSONObject) books.get(i);
				IwbBook iwbBook = new IwbBook();
				// getInt and getString throw JSONException when a key is missing or of the wrong
				// type, which ends the import of this and all later books.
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
				IwbRecentlyOpened iwbRecentlyOpened = new IwbRecentlyOpened();
				JSONArray recentlyOpened = json.optJSONArray("Recent");
				if (null != recentlyOpened) {

					for (int z = 0; z < recentlyOpened.length(); z++) {
						JSONObject recent = (JSONObject) recentlyOpened.get(z);
						iwbRecentlyOpened.setLastPageViewed(recent.getInt("LAST_PAGE_VIEWED"));
						iwbRecentlyOpened.setOpenSeq(recent.getInt("OPEN_SEQ"));
					}
				}
				iwbRecentlyOpened.setIwbBook(iwbBook);
				iwbBook.setIwbRecentlyOpened(iwbRecentlyOpened);
				JSONArray chapters = json.optJSONArray("Chapters");
				// TreeSet orders chapters by IwbChapter's natural ordering, so IwbChapter must be
				// comparable, and when two chapters compare equal only the first is kept.
				Set<IwbChapter> chapterSet = new TreeSet<IwbChapter>();
				if (null != chapters) {
					for (int j = 0; j < chapters.length(); j++) {
						JSONObject chapter = (JSONObject) chapters.get(j);
						IwbChapter iwbChapter = new IwbChapter();
						iwbChapter.setChapterNo(chapter.getString("CHAPTER_NO"));
						log.info("chapter No ..... "+chapter.getString("CHAPTER_NO"));
						iwbChapter.setChapterName(chapter.getString("CHAPTER_NAME"));
						iwbChapter.setBook(chapter.getString("BOOK"));
						iwbChapter.setStartPage(chapter.getInt("START_PAGE"));
						iwbChapter.setEndPage(chapter.getInt("END_PAGE"));
						chapterSet.add(iwbChapter);
							iwbChapter.setIwbBook(iwbBook);
						JSONArray lessons = chapter.optJSONArray("Lessons");
						Set<IwbLesson> lessonSet = new TreeSet<IwbLesson>();
						if (null != lessons) {
							for (int l = 0; l < lessons.length(); l++) {
								JSONObject lesson = (JSONObject) lessons.get(l);
								IwbLesson iwbLesson = new IwbLesson();
								iwbLesson.setLessonNo(lesson.getString("LESSON_NO"));
								iwbLesson.setEndPage(lesson.getInt("END_PAGE"));
								iwbLesson.setLessonName(lesson.getString("LESSON_NAME"));
								// Only the first character of LESSON_TYPE is stored, e.g. "Quiz"
								// gives 'Q'; an empty string throws
								// ArrayIndexOutOfBoundsException.
								iwbLesson.setLessonType(lesson.getString("LESSON_TYPE")
										.toCharArray()[0]);
								iwbLesson.setStartPage(lesson.getInt("START_PAGE"));
								// Each lesson both copies its chapter's number and links back to
								// the chapter object, so the number and the relation are both set.
								iwbLesson.setChapterNo(iwbChapter.getChapterNo());
								lessonSet.add(iwbLesson);
								iwbLesson.setIwbChapter(iwbChapter);
							}
						}
						iwbChapter.setIwbLessons(lessonSet);
					}
					// When a book has no Chapters array this is skipped, and the book keeps
					// whatever chapter set it was constructed with.
					iwbBook.setIwbChapters(chapterSet);
				}
				log.info(iwbBook);
				// merge updates the row with the same identity or inserts a new one, and the
				// commit that follows writes it.
				em.merge(iwbBook);
				em.getTransaction().commit();
				log.info("saved");
			}
		} finally {
			// An active transaction here means an exception left a book half done; rolling it back
			// before closing discards only that book.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
			emf.close();
		}

	}
}
