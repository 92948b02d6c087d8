/*
 * Maps one row of iwb_lessons, tying each lesson to its IwbChapter through the non-nullable
 * CHAPTER_ID column and ordering lessons by start page.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "iwb_lessons")
public class IwbLesson implements Serializable, Comparable<IwbLesson> {

	private static final long serialVersionUID = -3097571052055804128L;

	private Integer id;
	private IwbChapter iwbChapter;
	private String lessonNo;
	private String lessonName;
	/**
	 * Stored in a one-character LESSON_TYPE column.
	 */
	private Character lessonType;
	private Integer startPage;
	private Integer endPage;
	/**
	 * A text copy of the chapter number kept beside the iwbChapter relation, not derived from it.
	 */
	private String chapterNo;

	public IwbLesson() {

	}

	/**
	 * Leaves the id null; the provider generates it on insert.
	 */
	public IwbLesson(IwbChapter iwbChapter, String lessonNo,
			String lessonName, Character lessonType, Integer startPage,
			Integer endPage, String chapterNo) {
		this.iwbChapter = iwbChapter;
		this.lessonNo = lessonNo;
		this.lessonName = lessonName;
		this.lessonType = lessonType;
		this.startPage = startPage;
		this.endPage = endPage;
		this.chapterNo = chapterNo;
	}

	@Id
	@GeneratedValue
	@Column(name = "ID", unique = true, insertable = true, updatable = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CHAPTER_ID", nullable = false)
	public IwbChapter getIwbChapter() {
		return iwbChapter;
	}

	public void setIwbChapter(IwbChapter iwbChapter) {
		this.iwbChapter = iwbChapter;
	}

	@Column(name = "LESSON_NO", length = 40)
	public String getLessonNo() {
		return lessonNo;
	}

	public void setLessonNo(String lessonNo) {
		this.lessonNo = lessonNo;
	}

	/**
	 * The lesson name lives in the LESSON_DESC column, so SQL must use that name.
	 */
	@Column(name = "LESSON_DESC", length = 100)
	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	@Column(name = "LESSON_TYPE", length = 1)
	public Character getLessonType() {
		return lessonType;
	}

	public void setLessonType(Character lessonType) {
		this.lessonType = lessonType;
	}

	@Column(name = "START_PAGE")
	public Integer getStartPage() {
		return startPage;
	}

	public void setStartPage(Integer startPage) {
		this.startPage = startPage;
	}

	@Column(name = "END_PAGE")
	public Integer getEndPage() {
		return endPage;
	}

	public void setEndPage(Integer endPage) {
		this.endPage = endPage;
	}

	/**
	 * Compares start pages only, so a null start page throws NullPointerException. Lessons that
	 * share a start page, say page 12, count as equal, and a TreeSet such as the one IwbChapter's
	 * constructor takes keeps just one of them.
	 */
	@Override
	public int compareTo(IwbLesson o) {
		return this.startPage.compareTo(o.getStartPage());
	}

	@Column(name = "CHAPTER_NO")
	public String getChapterNo() {
		return chapterNo;
	}

	public void setChapterNo(String chapterNo) {
		this.chapterNo = chapterNo;
	}
}
