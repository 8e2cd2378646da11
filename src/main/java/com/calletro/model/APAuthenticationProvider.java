/*
 * Holds an authentication provider's URL, storefront title and client type as plain fields, each
 * read and written through its own getter and setter.
 */
package com.calletro.model;

public class APAuthenticationProvider extends APModel {

	protected String url;
	protected String store_front_title;
	protected String client_type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The storefront accessors read and write the snake_case field store_front_title.
	 */
	public String getStorefrontTitle() {
		return store_front_title;
	}

	public void setStorefrontTitle(String storefrontTitle) {
		this.store_front_title = storefrontTitle;
	}

	public String getClient_type() {
		return client_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

}
