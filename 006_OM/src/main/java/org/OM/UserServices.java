/*
 * Static facade over one shared IUserHost: constructing UserServices stores the host in a static
 * field, and each static method forwards to it. Calling any method before a constructor has run
 * dereferences a null host, and each new construction replaces the host for all callers.
 */
package org.OM;

import java.util.Map;

import org.jivesoftware.smack.packet.Message;

    public class UserServices
    {
        public static IUserHost _host;
        // Registers the host that the static accessors delegate to
        public UserServices(IUserHost m_host)
        {
            _host = m_host;
        }

        public static Map getUserList()
        {
            return _host.getUserList();
        }

        /**
         * Passes the id straight through to the host's lookup.
         */
        public static UserInfo GetUser(String strJID)
        {
            return _host.GetUser(strJID);
        }
        
        public static UserInfo GetCurrentUser()
        {
            return _host.GetCurrentUser();
        }
        
        public static Map getGroupList()
        {
            return _host.GetGroupList();
        }

        public static void sendMessage(Message msg)
        {
            _host.sendMessage(msg);
        }
    }
