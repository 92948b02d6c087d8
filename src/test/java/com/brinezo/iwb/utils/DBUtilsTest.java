/*
 * Checks that importing product RDR1 stores its books, chapters, lessons and recently-opened rows
 * in the SQLite database, and that the import then closes that database file.
 * AuthenticationPanel.copyDatabase must run before DBUtils.updateDbWithBooks, and the stored rows
 * are then read back through a separate JDBC connection.
 */
package com.brinezo.iwb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.panels.AuthenticationPanel;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The book import of a registered product into the database folder that sign-in copied from the
 * media, read back with plain JDBC; the media's RDR1 data holds two books.
 */
public class DBUtilsTest {

	/**
	 * JUnit runs this once before any test of the class, so ScratchFolders.reset() happens a
	 * single time for the whole class.
	 */
	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	/**
	 * Turns each row into its columns joined by "|", using JDBC's 1-based column indexes, so (101,
	 * 2) becomes "101|2" and the list prints as "[101|2, 102|2]". A SQL NULL comes back from
	 * getString as null, and StringBuilder appends it as "null".
	 */
	private static List<String> rows(Statement statement, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					// Puts the separator before every column except the first.
					row.append(i > 1 ? "|" : "").append(result.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void aProductsBooksChaptersLessonsAndRecentPageAreStored() throws Exception {
		AuthenticationPanel.copyDatabase();
		DBUtils.updateDbWithBooks("RDR1");

		// The import has let go of the database: no file handle of this JVM points at it.
		String database = System.getProperty("user.home") + PropertyFiles.getProperty("app.database.location");
		// This needs a /proc file system, as on Linux, where each entry of /proc/self/fd is a link
		// to a file this process has open. getCanonicalPath follows each link to its target.
		List<String> open = new ArrayList<String>();
		for (File handle : new File("/proc/self/fd").listFiles()) {
			open.add(handle.getCanonicalPath());
		}
		// Both sides are canonical paths, so a symbolic link or ".." in the home path cannot hide
		// a match. The assertion message is the database path.
		assertFalse(database, open.contains(new File(database).getCanonicalPath()));

		String url = "jdbc:sqlite:" + database;
		try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
			// Both books of RDR1, in ID order, with the columns in the order they are selected.
			assertEquals("[101|The Red Kite|Mia Shaw|9780000000101|24|1|PDF|images/101-link.png|RDR1, "
					+ "102|Under the Bridge|Leo Park|9780000000102|24|1|PDF|images/102-link.png|RDR1]",
					rows(statement, "select ID, BOOK_NAME, BOOK_AUTHOR, BOOK_ISBN, BOOK_PAGE_COUNT, BOOK_MARK_PAGE,"
							+ " BOOK_TYPE, IMAGE_LINK_PAGE, PRODUCT_CODE from iwb_books order by ID").toString());
			assertEquals("[101|2, 102|2]", rows(statement,
					"select BOOK_ID, count(*) from iwb_chapters group by BOOK_ID order by BOOK_ID").toString());
			// Lessons carry a chapter ID rather than a book ID, so they are counted per book
			// through the join with iwb_chapters.
			assertEquals("[101|4, 102|4]", rows(statement, "select c.BOOK_ID, count(*) from iwb_lessons l"
					+ " join iwb_chapters c on l.CHAPTER_ID = c.ID group by c.BOOK_ID order by c.BOOK_ID").toString());
			// Of book 101's lessons, exactly one starts at page 7.
			assertEquals("[1.2|Lesson 1.2|W|7|12|1]", rows(statement, "select l.LESSON_NO, l.LESSON_DESC, l.LESSON_TYPE,"
					+ " l.START_PAGE, l.END_PAGE, l.CHAPTER_NO from iwb_lessons l join iwb_chapters c on l.CHAPTER_ID = c.ID"
					+ " where c.BOOK_ID = 101 and l.START_PAGE = 7").toString());
			// Book 101 has a last page of 7 and an open sequence of 1. Book 102 has neither, so
			// rows() prints both values as "null".
			assertEquals("[101|7|1, 102|null|null]", rows(statement,
					"select BOOK_ID, LAST_PAGE_VIEWED, OPEN_SEQ from iwb_recently_opened order by BOOK_ID").toString());
		}
	}
}
