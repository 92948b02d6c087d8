/*
 * Maps one row of iwb_recently_opened, recording for one book the last page viewed and an open
 * sequence number.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "iwb_recently_opened")
public class IwbRecentlyOpened implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Annotations sit on the fields, so the provider reads and writes these fields directly rather
	 * than through the accessors.
	 */
	@Id
	@GeneratedValue
	@Column(unique = true, nullable = false)
	private Integer id;
	
	@Column(name="LAST_PAGE_VIEWED")
	private Integer lastPageViewed;
	
	@Column(name="OPEN_SEQ")
	private Integer openSeq;
	
	/**
	 * Owning side of the link to IwbBook: this field's value is written to BOOK_ID, while
	 * IwbBook.iwbRecentlyOpened only mirrors it.
	 */
	@OneToOne
	@JoinColumn(name = "BOOK_ID")
	private IwbBook iwbBook;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLastPageViewed() {
		return lastPageViewed;
	}

	public void setLastPageViewed(Integer lastPageViewed) {
		this.lastPageViewed = lastPageViewed;
	}

	public Integer getOpenSeq() {
		return openSeq;
	}

	public void setOpenSeq(Integer openSeq) {
		this.openSeq = openSeq;
	}

	public IwbBook getIwbBook() {
		return iwbBook;
	}

	public void setIwbBook(IwbBook iwbBook) {
		this.iwbBook = iwbBook;
	}
	
	
}
