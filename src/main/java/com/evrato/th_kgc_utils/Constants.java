package com.evrato.th_kgc_utils;

/**
 * Constant class
 */
public interface Constants {


    /**
	 * Sina application key
	 */
    public static final String APP_KEY      = "YOUR_APP_KEY"; 
	
	/**
	 * Sina callback URL
	 */
    public static final String REDIRECT_URL = "http://www.sina.com"; 
	
	/**
	 * Sina application permissions
	 */
    public static final String SCOPE =    
              "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
