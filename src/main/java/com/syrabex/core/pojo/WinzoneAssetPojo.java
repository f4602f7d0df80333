/*
 * Carries one asset record as 23 String properties, filled through a single all-argument
 * constructor or through individual setters. RestClientImpl.execute passes an instance to Gson as
 * a POST body. Each field name, including the __c suffix and its capitals, becomes a JSON key, and
 * Gson's default settings leave out fields that are null. No value is parsed or checked: dates,
 * links and statuses travel as whatever text the caller supplies.
 */
package com.syrabex.core.pojo;

public class WinzoneAssetPojo {

	/**
	 * Gson reads these fields by reflection, not through the getters. Renaming a field changes the
	 * JSON key the receiving service sees, even if its accessor keeps the old name.
	 */
	private String Artifact_Number__c;

	private String Asset_Link__c;
	private String BU__c;
	private String Business_Outcome__c;
	private String Horizontal__c;
	private String Publisher__c;
	private String Region__c;
	/**
	 * Unlike the other fields, this one has no __c suffix, so it is serialized under the plain key
	 * Name.
	 */
	private String Name;
	private String Asset_Content_Type__c;
	private String Unique_Characteristic__c;
	private String Format__c;
	private String Description__c;
	private String Owner_asset__c;
	private String Cognizant_PublishedUrl__c;
	private String Confidentiality__c;
	private String Codexid__c;
	/**
	 * Kept as a String, so no date format is imposed and the text goes into the JSON unchanged.
	 */
	private String Publish_Date__c;
	private String Status__c;
	private String Practice_Area__c;
	private String Practice_Vertical__c;
	private String Offering_Solution__c;
	private String Service__c;
	private String Asset_SubContent_Type__c;

	public String getArtifact_Number__c() {
		return Artifact_Number__c;
	}

	public void setArtifact_Number__c(String artifact_Number__c) {
		Artifact_Number__c = artifact_Number__c;
	}

	public String getAsset_Link__c() {
		return Asset_Link__c;
	}

	public void setAsset_Link__c(String asset_Link__c) {
		Asset_Link__c = asset_Link__c;
	}

	public String getBU__c() {
		return BU__c;
	}

	public void setBU__c(String bU__c) {
		BU__c = bU__c;
	}

	public String getBusiness_Outcome__c() {
		return Business_Outcome__c;
	}

	public void setBusiness_Outcome__c(String business_Outcome__c) {
		Business_Outcome__c = business_Outcome__c;
	}

	public String getHorizontal__c() {
		return Horizontal__c;
	}

	public void setHorizontal__c(String horizontal__c) {
		Horizontal__c = horizontal__c;
	}

	public String getPublisher__c() {
		return Publisher__c;
	}

	public void setPublisher__c(String publisher__c) {
		Publisher__c = publisher__c;
	}

	public String getRegion__c() {
		return Region__c;
	}

	public void setRegion__c(String region__c) {
		Region__c = region__c;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUnique_Characteristic__c() {
		return Unique_Characteristic__c;
	}

	public void setUnique_Characteristic__c(String unique_Characteristic__c) {
		Unique_Characteristic__c = unique_Characteristic__c;
	}

	public String getFormat__c() {
		return Format__c;
	}

	public void setFormat__c(String format__c) {
		Format__c = format__c;
	}

	public String getDescription__c() {
		return Description__c;
	}

	public void setDescription__c(String description__c) {
		Description__c = description__c;
	}

	public String getOwner_asset__c() {
		return Owner_asset__c;
	}

	public void setOwner_asset__c(String owner_asset__c) {
		Owner_asset__c = owner_asset__c;
	}

	public String getAsset_Content_Type__c() {
		return Asset_Content_Type__c;
	}

	public void setAsset_Content_Type__c(String asset_Content_Type__c) {
		Asset_Content_Type__c = asset_Content_Type__c;
	}

	public String getCognizant_PublishedUrl__c() {
		return Cognizant_PublishedUrl__c;
	}

	public void setCognizant_PublishedUrl__c(String cognizant_PublishedUrl__c) {
		Cognizant_PublishedUrl__c = cognizant_PublishedUrl__c;
	}

	public String getConfidentiality__c() {
		return Confidentiality__c;
	}

	public void setConfidentiality__c(String confidentiality__c) {
		Confidentiality__c = confidentiality__c;
	}

	public String getCodexid__c() {
		return Codexid__c;
	}

	public void setCodexid__c(String codexid__c) {
		Codexid__c = codexid__c;
	}

	public String getPublish_Date__c() {
		return Publish_Date__c;
	}

	public void setPublish_Date__c(String publish_Date__c) {
		Publish_Date__c = publish_Date__c;
	}

	public String getStatus__c() {
		return Status__c;
	}

	public void setStatus__c(String status__c) {
		Status__c = status__c;
	}

	public String getPractice_Area__c() {
		return Practice_Area__c;
	}

	public void setPractice_Area__c(String practice_Area__c) {
		Practice_Area__c = practice_Area__c;
	}

	public String getPractice_Vertical__c() {
		return Practice_Vertical__c;
	}

	public void setPractice_Vertical__c(String practice_Vertical__c) {
		Practice_Vertical__c = practice_Vertical__c;
	}

	public String getOffering_Solution__c() {
		return Offering_Solution__c;
	}

	public void setOffering_Solution__c(String offering_Solution__c) {
		Offering_Solution__c = offering_Solution__c;
	}

	public String getService__c() {
		return Service__c;
	}

	public void setService__c(String service__c) {
		Service__c = service__c;
	}

	public String getAsset_SubContent_Type__c() {
		return Asset_SubContent_Type__c;
	}

	public void setAsset_SubContent_Type__c(String asset_SubContent_Type__c) {
		Asset_SubContent_Type__c = asset_SubContent_Type__c;
	}

	/**
	 * All arguments are Strings and are matched by position, so swapping two of them still
	 * compiles and puts values into the wrong properties. The parameter order also differs from
	 * the field declaration order: owner and content type come after description rather than after
	 * Name. Any argument may be null.
	 */
	public WinzoneAssetPojo(String artifact_Number__c,

			String asset_Link__c, String bU__c, String business_Outcome__c, String horizontal__c,
			String publisher__c, String region__c, String name, String unique_Characteristic__c, String format__c,
			String description__c, String owner, String assetContentType, String ctsPublishedUrl,
			String confidentiality, String assetServExpirationDate, String assetStatus,
			String workfrontReferenceID,

			String practiceArea, String practice, String offeringSolution, String service,
			String assetSubContentType) {
		// Calls Object's constructor, which Java would do implicitly anyway.
		super();
		Artifact_Number__c = artifact_Number__c;

		Asset_Link__c = asset_Link__c;
		BU__c = bU__c;
		Business_Outcome__c = business_Outcome__c;
		Horizontal__c = horizontal__c;
		Publisher__c = publisher__c;
		Region__c = region__c;
		Name = name;
		Unique_Characteristic__c = unique_Characteristic__c;
		Format__c = format__c;
		Description__c = description__c;
		Owner_asset__c = owner;
		Asset_Content_Type__c = assetContentType;
		Cognizant_PublishedUrl__c = ctsPublishedUrl;
		Confidentiality__c = confidentiality;
		// Codexid__c is filled from the reference-ID parameter and Publish_Date__c from the
		// parameter named as an expiration date. These two are assigned in the reverse of their
		// parameter order, so callers must pass values by position, not by these names.
		Codexid__c = workfrontReferenceID;
		Publish_Date__c = assetServExpirationDate;
		Status__c = assetStatus;
		Practice_Area__c = practiceArea;
		// Practice_Vertical__c receives the argument named practice, the twentieth in the list.
		Practice_Vertical__c = practice;
		Offering_Solution__c = offeringSolution;
		Service__c = service;
		Asset_SubContent_Type__c = assetSubContentType;

	}

}
