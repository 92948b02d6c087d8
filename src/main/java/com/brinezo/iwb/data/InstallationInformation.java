/*
 * Holds the in-memory state of one installation: a school, a product node, products keyed by
 * product code, several sorted sets of product codes, users, verification lines, the last action
 * and a last-used date. getInstance creates the single instance on its first call and returns that
 * same object afterwards, so every caller shares and changes the same collections. Getters hand
 * out the live collections, and setters replace them wholesale. The save methods add to whichever
 * collection is current, and the user lookups scan the list, falling back to a fresh user that is
 * not stored.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class InstallationInformation implements Serializable
{
	private static final long serialVersionUID = -2217408673029255939L; //NOPMD
	public static Logger log = Logger.getLogger(InstallationInformation.class);
	private static InstallationInformation singleton = null;
	private School school = null;
	private ProductNode productNode = null;
	private Map<String, Product> products = null;
	private Set<String> installedProducts = null;
	private Set<String> enrolledProducts = null;
	private Map<String, String> enrolledProductCode = null;
	private Set<String> selectedProducts = null;
	private Set<String> registeredProducts = null;
	private List<SlzUser> slzUsers = null;
	private List<VerificationLine> verificationLines = null;
	/**
	 * Holds Long.hashCode of the last value given to setLastUsedDate, which is the upper 32 bits
	 * XORed into the lower; a value such as 1000 yields 1000.
	 */
	private int lastUesdDate;
	private String lastAction = null;
	/**
	 * Kept halved: the setter shifts right one bit and the getter shifts back left.
	 */
	private Long lastUsedDate;


	/**
	 * Doubling the halved value loses the lowest bit: set 7, stored 3, returned 6, while even
	 * values come back unchanged. Unboxing throws NullPointerException if the setter was never
	 * called.
	 */
	public Long getLastUsedDate() {
		return lastUsedDate << 1;
	}
	public void setLastUsedDate(Long lastUsedDate) {
		lastUesdDate = lastUsedDate.hashCode();
		this.lastUsedDate = lastUsedDate >> 1;
	}
	
	
	
	public static InstallationInformation getInstance(){
		if (singleton == null){
			singleton = new InstallationInformation();
		}
		return singleton;
	}
	
	/**
	 * Every collection starts empty, so no getter returns null unless a setter passes null. The
	 * TreeSets keep product codes sorted and reject null elements.
	 */
	private InstallationInformation(){
		school = new School();
		productNode = new ProductNode();
		products = new HashMap<String, Product>();
		installedProducts = new TreeSet<String>();
		enrolledProducts = new TreeSet<String>();
		enrolledProductCode = new TreeMap<String, String>();
		selectedProducts = new TreeSet<String>();
		registeredProducts = new TreeSet<String>();
		slzUsers = new ArrayList<SlzUser>();
		verificationLines = new ArrayList<VerificationLine>();
		lastAction = "newInstall";
	}
	
	public School getSchool(){
		return school;
	}
	public void setSchool(School school){
		this.school = school;
		log.info("school saved");
	}
	public ProductNode getProductNode() {
		return productNode;
	}
	public void setProductNode(ProductNode productNode) {
		this.productNode = productNode;
		log.info("Product Node saved");
	}
	
	
	public Map<String, Product> getProducts() {
		return products;
	}
	public void setProducts(Map<String, Product> products) {
		this.products = products;
	}
	public Set<String> getInstalledProducts() {
		return installedProducts;
	}
	public void setInstalledProducts(Set<String> installedProducts) {
		this.installedProducts = installedProducts;
	}
	public Set<String> getEnrolledProducts() {
		return enrolledProducts;
	}
	public void setEnrolledProducts(Set<String> enrolledProducts) {
		this.enrolledProducts = enrolledProducts;
	}
	public Set<String> getSelectedProducts() {
		return selectedProducts;
	}
	public void setSelectedProducts(Set<String> selectedProducts) {
		this.selectedProducts = selectedProducts;
	}
	
	
	public Set<String> getRegisteredProducts() {
		return registeredProducts;
	}
	public void setRegisteredProducts(Set<String> registeredProducts) {
		this.registeredProducts = registeredProducts;
	}
	
	
	public List<SlzUser> getSlzUsers() {
		return slzUsers;
	}
	public void setSlzUsers(List<SlzUser> slzUsers) {
		this.slzUsers = slzUsers;
	}
	public List<VerificationLine> getVerificationLines() {
		return verificationLines;
	}
	public void setVerificationLines(List<VerificationLine> verificationLines) {
		this.verificationLines = verificationLines;
	}
	public String getLastAction() {
		return lastAction;
	}
	public void setLastAction(String lastAction) {
		this.lastAction = lastAction;
	}
	
	/**
	 * Returns null when no product is stored under the code.
	 */
	public Product getProductByCode(String productCode){
		return this.getProducts().get(productCode);
	}
	public Map<String, String> getEnrolledProductCode() {
		return enrolledProductCode;
	}
	public void setEnrolledProductCode(Map<String, String> enrolledProductCode) {
		this.enrolledProductCode = enrolledProductCode;
	}

	/**
	 * Keyed by the product's own code, so a second product with the same code replaces the first.
	 */
	public void saveProduct(Product product){
		String productCode = product.getProductCode();
		this.getProducts().put(productCode, product);
	}
	
	/**
	 * Returns the first user in list order whose user name equals the argument. The fallback user
	 * is not added, so a caller who wants it kept must pass it to saveSlzUser.
	 */
	public SlzUser getSlzUserByName(String username){
		// Without a match a new user is returned
		SlzUser slzUser = null;
		List<SlzUser> users = this.getSlzUsers();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			slzUser = (SlzUser) iterator.next();
			if (slzUser.getUserName().equals(username)){
				log.info("SlzUser getSlzUserByUUID......." + username);
				return slzUser;
			}
				
		}
		slzUser = new SlzUser();
		log.info("New SlzUser created .... ");
		return slzUser;
		
	}
	/**
	 * Same scan as getSlzUserByName, matched on the auth UUID instead.
	 */
	public SlzUser getSlzUserByUUID(String authUUID){
		// Without a match a new user is returned
		SlzUser slzUser = null;
		List<SlzUser> users = this.getSlzUsers();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			slzUser = (SlzUser) iterator.next();
			if (slzUser.getAuthUUID().equals(authUUID)){
				log.info("SlzUser getSlzUserByUUID......." + authUUID);
				return slzUser;
			}
				
		}
		slzUser = new SlzUser();
		log.info("New SlzUser created .... ");
		return slzUser;
		
	}
	/**
	 * Membership is decided by List.contains, that is SlzUser.equals. When that reports a match,
	 * nothing is stored and only the log line is written.
	 */
	public void saveSlzUser(SlzUser slzUser){
		List<SlzUser> users = this.getSlzUsers();
		if (!users.contains(slzUser)){
			users.add(slzUser);
			log.info("New User " + slzUser.getFirstName() + " " + slzUser.getLastName() + " added");
		} else 
			log.info("Existing User " + slzUser.getFirstName() + " " + slzUser.getLastName() + " updated");
	}
	/**
	 * Appends without any duplicate check, so a line saved twice appears twice.
	 */
	public void saveVerificationLines(VerificationLine vl){
		List<VerificationLine> lines = this.getVerificationLines();
		lines.add(vl);
	}
	public int getLastUesdDate() {
		return lastUesdDate;
		
	}
	
}
