/*
 * Mutable record of one contact's profile: display name, group, status, personal message, user id,
 * Jabber id, photo and a mobile flag. It is abstract, so only subclasses can be created, and every
 * accessor just stores or returns its field without validation.
 */
package org.OM;

import java.awt.image.BufferedImage;

public abstract class UserInfo
{
    /**
     * Each string starts as an empty string, so getters return non-null until a setter is passed
     * null.
     */
    private String NAME = "", GROUPNAME = "", STATUS = "", PERSONALMESSAGE = "", UID = "", JABBER_ID = "";
    /**
     * No default image; getPhoto returns null until setPhoto is called.
     */
    private BufferedImage photo;
    private boolean MOBILE = false;

    public void setPhoto(BufferedImage image)
    {
        photo = image;
    }
    public BufferedImage getPhoto()
    {
        return photo;
    }
    public void setMobile(boolean min)
    {
        MOBILE = min;
    }

    public boolean getMobile()
    {
        return MOBILE;
    }

    public void setJId(String mjid)
    {
        JABBER_ID = mjid;
    }

    public String getJId()    // get the Jabber id
    {
        return JABBER_ID;
    }

    public void setName(String m_name)
    {
        NAME = m_name;
    }

    public String getName()
    {
        return NAME;
    }

    public void setGroupName(String m_gname)
    {
        GROUPNAME = m_gname;
    }

    public String getGroupName()
    {
        return GROUPNAME;
    }

    public void setUserId(String m_uname)
    {
        UID = m_uname;
    }

    public String getUserId()
    {
        return UID;
    }

    public void setStatus(String m_status)
    {
        STATUS = m_status;
    }

    public String getStatus()
    {
        return STATUS;
    }

    public void setPersonalMessage(String m_pm)
    {
        PERSONALMESSAGE = m_pm;
    }

    public String getPersonalMessage()
    {
        return PERSONALMESSAGE;
    }
}
