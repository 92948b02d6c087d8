/*
 * Maps one row of iwb_chapters, linked many-to-one to its IwbBook through BOOK_ID and one-to-many
 * to its lessons, to which it cascades. compareTo orders chapters by start page, while equals and
 * hashCode compare every field, including the generated id and the lesson set.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "iwb_chapters")
public class IwbChapter implements Serializable, Comparable<IwbChapter> {

	/**
	 * Generated by the provider on insert, so it stays null for a new chapter until it is
	 * persisted.
	 */
	private Integer id;
	private IwbBook iwbBook;
	private String chapterNo;
	private String chapterName;
	private Integer startPage;
	private Integer endPage;
	/**
	 * A plain text value held apart from the iwbBook relation; nothing here keeps the two in step.
	 */
	private String book;

	private Set<IwbLesson> iwbLessons;

	/**
	 * The hash combines every field, so it changes once the id is generated or a page or the
	 * lesson set changes. A chapter placed in a hash-based set before such a change may no longer
	 * be found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((book == null) ? 0 : book.hashCode());
		result = prime * result
				+ ((chapterName == null) ? 0 : chapterName.hashCode());
		result = prime * result
				+ ((chapterNo == null) ? 0 : chapterNo.hashCode());
		result = prime * result + ((endPage == null) ? 0 : endPage.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((iwbBook == null) ? 0 : iwbBook.hashCode());
		result = prime * result
				+ ((iwbLessons == null) ? 0 : iwbLessons.hashCode());
		result = prime * result
				+ ((startPage == null) ? 0 : startPage.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IwbChapter other = (IwbChapter) obj;
		if (book == null) {
			if (other.book != null)
				return false;
		} else if (!book.equals(other.book))
			return false;
		if (chapterName == null) {
			if (other.chapterName != null)
				return false;
		} else if (!chapterName.equals(other.chapterName))
			return false;
		if (chapterNo == null) {
			if (other.chapterNo != null)
				return false;
		} else if (!chapterNo.equals(other.chapterNo))
			return false;
		if (endPage == null) {
			if (other.endPage != null)
				return false;
		} else if (!endPage.equals(other.endPage))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		// IwbBook does not override equals or hashCode, so two chapters match here only when they
		// reference the very same book object.
		if (iwbBook == null) {
			if (other.iwbBook != null)
				return false;
		} else if (!iwbBook.equals(other.iwbBook))
			return false;
		if (iwbLessons == null) {
			if (other.iwbLessons != null)
				return false;
		} else if (!iwbLessons.equals(other.iwbLessons))
			return false;
		if (startPage == null) {
			if (other.startPage != null)
				return false;
		} else if (!startPage.equals(other.startPage))
			return false;
		return true;
	}

	public IwbChapter() {

	}

	/**
	 * Leaves the id null for the generator. A TreeSet argument keeps the lessons ordered by their
	 * start page.
	 */
	public IwbChapter(IwbBook iwbBook, String chapterNo, String chapterName,
			Integer startPage, Integer endPage, String book,
			TreeSet<IwbLesson> iwbLessons) {
		super();
		this.iwbBook = iwbBook;
		this.chapterNo = chapterNo;
		this.chapterName = chapterName;
		this.startPage = startPage;
		this.endPage = endPage;
		this.book = book;
		this.iwbLessons = iwbLessons;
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

	/**
	 * BOOK_ID is not nullable, so iwbBook must be set before the chapter is flushed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BOOK_ID", nullable = false)
	public IwbBook getIwbBook() {
		return iwbBook;
	}

	public void setIwbBook(IwbBook iwbBook) {
		this.iwbBook = iwbBook;
	}

	@Column(name = "CHAPTER_NO", length = 30)
	public String getChapterNo() {
		return chapterNo;
	}

	public void setChapterNo(String chapterNo) {
		this.chapterNo = chapterNo;
	}

	@Column(name = "CHAPTER_NAME", length = 100)
	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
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

	@Column(name = "BOOK")
	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	/**
	 * Mapped by IwbLesson.iwbChapter, so each lesson's own iwbChapter decides the stored
	 * CHAPTER_ID.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "iwbChapter", cascade = CascadeType.ALL)
	public Set<IwbLesson> getIwbLessons() {
		return iwbLessons;
	}

	public void setIwbLessons(Set<IwbLesson> iwbLessons) {
		this.iwbLessons = iwbLessons;
	}

	/**
	 * Orders by start page alone, so a null start page on either side throws NullPointerException.
	 * Two chapters that both start on page 5 compare as 0, and a TreeSet keeps only the first one
	 * added.
	 */
	@Override
	public int compareTo(IwbChapter o) {
		return this.startPage.compareTo(o.getStartPage());
	}
}
