/*
 * Maps one row of iwb_books through JPA property access, since the mapping annotations sit on the
 * getters. A book owns its chapters: every operation cascades to them, and they load together with
 * the book, each pointing back through its iwbBook property. The recently-opened record is also
 * cascaded, but its foreign key lives in iwb_recently_opened, whose iwbBook field owns the link.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name="iwb_books")
public class IwbBook implements Serializable {

	private static final long serialVersionUID = -510434116679073387L;
	
	/**
	 * A primitive int, so the in-memory id is 0 rather than null until set, and getId boxes it.
	 */
	private int id;
	private String bookAgeLevel;
	private String bookAuthor;
	/**
	 * With property access, these upper-case fields give property names such as BOOK_DESC through
	 * their getters. Renaming a getter renames the property that JPQL queries must use.
	 */
	private String BOOK_DESC;
	private String bookIllustrator;
	private String bookIsbn;
	private String bookLanguage;
	private String bookLocation;
	private String bookName;
	private Integer bookPageCount;
	
	private String imagePath;
	private String imageLinkPage;
	private String booktype;
	private Integer bookmarkPage;
	private String BOOK_SUBJECT;
	
	private String BOOK_PAGE_STATISTICS;
	private String BOOK_SOURCE;
	private String BOOK_DIMENSION;
	private String PRODUCT_CODE;

	
	private Set<IwbChapter> iwbChapters;
	
	private IwbRecentlyOpened iwbRecentlyOpened;
	
	
	/**
	 * Inverse side of the link. Setting it here alone writes nothing, because BOOK_ID is stored
	 * from IwbRecentlyOpened.iwbBook.
	 */
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "iwbBook")
	public IwbRecentlyOpened getIwbRecentlyOpened() {
		return iwbRecentlyOpened;
	}
	public void setIwbRecentlyOpened(IwbRecentlyOpened iwbRecentlyOpened) {
		this.iwbRecentlyOpened = iwbRecentlyOpened;
	}
	/**
	 * No generator is declared, so the caller must assign the id before persisting.
	 */
	@Id
	@Column(name="ID", unique=true, insertable=true, updatable=true, nullable=false)
	public Integer getId() {
		return id;
	}
	/**
	 * A null argument throws NullPointerException when it is unboxed into the int field.
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	
	@Column(name="BOOK_AGE_LEVEL", length=10)
	public String getBookAgeLevel() {
		return bookAgeLevel;
	}
	public void setBookAgeLevel(String bookAgeLevel) {
		this.bookAgeLevel = bookAgeLevel;
	}
	
	@Column(name="BOOK_ILLUSTRATOR", length=75)
	public String getBookIllustrator() {
		return bookIllustrator;
	}
	public void setBookIllustrator(String bookIllustrator) {
		this.bookIllustrator = bookIllustrator;
	}
	
	@Column(name="BOOK_ISBN", length=20)
	public String getBookIsbn() {
		return bookIsbn;
	}
	public void setBookIsbn(String bookIsbn) {
		this.bookIsbn = bookIsbn;
	}
	
	
	@Column(name="BOOK_LOCATION", length=20)
	public String getBookLocation() {
		return bookLocation;
	}
	public void setBookLocation(String bookLocation) {
		this.bookLocation = bookLocation;
	}
	
	@Column(name="BOOK_NAME", length=100)
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	
	@Column(name="BOOK_PAGE_COUNT")
	public Integer getBookPageCount() {
		return bookPageCount;
	}
	public void setBookPageCount(Integer bookPageCount) {
		this.bookPageCount = bookPageCount;
	}
	
	@Column(name="IMAGE_PATH", length=100)
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * Declared without a length, so the JPA default of 255 applies, as for the other columns
	 * without one.
	 */
	@Column(name="IMAGE_LINK_PAGE")
	public String getImageLinkPage() {
		return imageLinkPage;
	}
	/**
	 * Writes the same field as setImageLinkPage. JavaBeans naming pairs getImageLinkPage only with
	 * setImageLinkPage.
	 */
	public void setImageLinkPath(String imageLinkPage) {
		this.imageLinkPage = imageLinkPage;
	}
	@Column(name="BOOK_TYPE")
	public String getBooktype() {
		return booktype;
	}
	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}
	@Column(name="BOOK_MARK_PAGE")
	public Integer getBookmarkPage() {
		return bookmarkPage;
	}
	public void setBookmarkPage(Integer bookmarkPage) {
		this.bookmarkPage = bookmarkPage;
	}
	/**
	 * LazyCollectionOption.FALSE makes Hibernate load the chapters with the book, and
	 * CascadeType.ALL passes persist, merge and remove on to each chapter.
	 */
	@LazyCollection(value = LazyCollectionOption.FALSE)
    @OneToMany(cascade=CascadeType.ALL, mappedBy = "iwbBook")
	public Set<IwbChapter> getIwbChapters() {
		return iwbChapters;
	}

	/**
	 * Each chapter in the set also needs this book as its iwbBook, since the chapter's BOOK_ID
	 * column is what gets stored.
	 */
	public void setIwbChapters(Set<IwbChapter> iwbChapters) {
		this.iwbChapters = iwbChapters;
	}

	@Column(name="BOOK_AUTHOR")
	public String getBookAuthor() {
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	@Column(name="BOOK_DESC")
	public String getBOOK_DESC() {
		return BOOK_DESC;
	}
	public void setBOOK_DESC(String bOOK_DESC) {
		BOOK_DESC = bOOK_DESC;
	}

	@Column(name="BOOK_LANGUAGE")
	public String getBookLanguage() {
		return bookLanguage;
	}
	public void setBookLanguage(String bookLanguage) {
		this.bookLanguage = bookLanguage;
	}

	@Column(name="BOOK_SUBJECT")
	public String getBOOK_SUBJECT() {
		return BOOK_SUBJECT;
	}
	public void setBOOK_SUBJECT(String bOOK_SUBJECT) {
		BOOK_SUBJECT = bOOK_SUBJECT;
	}
	
	@Column(name="BOOK_PAGE_STATISTICS")
	public String getBOOK_PAGE_STATISTICS() {
		return BOOK_PAGE_STATISTICS;
	}
	public void setBOOK_PAGE_STATISTICS(String bOOK_PAGE_STATISTICS) {
		BOOK_PAGE_STATISTICS = bOOK_PAGE_STATISTICS;
	}
	
	@Column(name="BOOK_SOURCE")
	public String getBOOK_SOURCE() {
		return BOOK_SOURCE;
	}
	public void setBOOK_SOURCE(String bOOK_SOURCE) {
		BOOK_SOURCE = bOOK_SOURCE;
	}
	
	@Column(name="BOOK_DIMENSION")
	public String getBOOK_DIMENSION() {
		return BOOK_DIMENSION;
	}
	public void setBOOK_DIMENSION(String bOOK_DIMENSION) {
		BOOK_DIMENSION = bOOK_DIMENSION;
	}
	@Column(name="PRODUCT_CODE")
	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}
	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}
	/**
	 * Overload for a primitive argument that sets the same field as setId(Integer).
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setImageLinkPage(String imageLinkPage) {
		this.imageLinkPage = imageLinkPage;
	}
	
}
