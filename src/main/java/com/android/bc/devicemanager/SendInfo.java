package com.android.bc.devicemanager;

import java.util.UUID;

/**
 * This class holds the information for querying the push server.<br>
 */
public class SendInfo {
    private String mServerAdrress;
    private int mServerPort;
    private String mUUID;
    private String mEmail;
    /**
     * Uses built-in server defaults. A new random session ID is made on every construction.
     */
    public SendInfo() {
        mServerAdrress = "push.vendor.example";
        mServerPort = 9100;
        mEmail = "user@vendor.example";
        setUUID();
    }

    public SendInfo(String serverAddress,int serverPort,String email) {
        mServerAdrress = serverAddress;
        mServerPort = serverPort;
        mEmail = email;
        setUUID();
    }
    public void setServerAddress(String serverAddress) {
        mServerAdrress = serverAddress;
    }

    public String getServerAddress() {
        return mServerAdrress;
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public int getServerPort() {
        return mServerPort;
    }

    /**
     * Each call replaces the session ID with a fresh random UUID. Call it again to start a new
     * query session.
     */
    public void setUUID(){
        UUID uid = UUID.randomUUID();
        mUUID = uid.toString();
    }

    public String getUUID() {
        return mUUID;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * The session ID is a UUID string and needs no escaping. The email is escaped, but a null
     * email becomes the text "null" in the element.
     */
    public String getQueryXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                               + "<eum version=\"1.0\">\n"
                               + "<action>query</action>\n"
                               + "<session>" + getUUID() + "</session>\n"
                               + "<conditions>\n"
                               + "<e-mail>" + escapeXml(mEmail) + "</e-mail>\n"
                               + "</conditions>\n"
                               + "</eum>";
    }

    // Escapes markup characters so the value cannot alter the XML structure.
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // "&" must be replaced first, or the "&" in "&lt;" and "&gt;" would be escaped a second
        // time. For example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

};
