// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smack.ChatManager (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smack;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.ThreadFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.collections.ReferenceMap;

/**
 * Keeps the one-to-one chats of a connection and routes incoming messages into them. Patched:
 * messages of type custom and securechat (like groupchat and headline) are left to their own
 * listeners, and getUserChat is public.
 */
public class ChatManager {

    private static final String PREFIX = StringUtils.randomString(5);
    private static long nextId = 0;

    /** Chats by thread id, full JID and bare JID; a chat nobody holds any more may go. */
    private final Map<String, Chat> threadChats = newChatMap();
    private final Map<String, Chat> jidChats = newChatMap();
    private final Map<String, Chat> baseJidChats = newChatMap();
    private final Set<ChatManagerListener> chatManagerListeners = new CopyOnWriteArraySet<ChatManagerListener>();
    private final Map<PacketInterceptor, PacketFilter> interceptors = new WeakHashMap<PacketInterceptor, PacketFilter>();
    private final Connection connection;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, Chat> newChatMap() {
        return Collections.synchronizedMap(new ReferenceMap(ReferenceMap.HARD, ReferenceMap.WEAK));
    }

    private static synchronized String nextID() {
        return PREFIX + Long.toString(nextId++);
    }

    ChatManager(Connection connection) {
        this.connection = connection;
        PacketFilter filter = new PacketFilter() {
            public boolean accept(Packet packet) {
                if (!(packet instanceof Message)) {
                    return false;
                }
                Message.Type type = ((Message) packet).getType();
                return type != Message.Type.groupchat && type != Message.Type.headline
                        && type != Message.Type.custom && type != Message.Type.securechat;
            }
        };
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                Message message = (Message) packet;
                Chat chat = null;
                if (message.getThread() != null) {
                    chat = getThreadChat(message.getThread());
                }
                if (chat == null) {
                    chat = getUserChat(message.getFrom());
                }
                if (chat == null) {
                    String thread = message.getThread();
                    chat = createChat(message.getFrom(), (thread == null) ? nextID() : thread, false);
                }
                chat.deliver(message);
            }
        }, filter);
    }

    public Chat createChat(String userJID, MessageListener listener) {
        String threadID;
        do {
            threadID = nextID();
        } while (threadChats.get(threadID) != null);
        return createChat(userJID, threadID, listener);
    }

    public Chat createChat(String userJID, String thread, MessageListener listener) {
        if (thread == null) {
            thread = nextID();
        }
        if (threadChats.get(thread) != null) {
            throw new IllegalArgumentException("ThreadID is already used");
        }
        Chat chat = createChat(userJID, thread, true);
        chat.addMessageListener(listener);
        return chat;
    }

    private Chat createChat(String userJID, String threadID, boolean createdLocally) {
        Chat chat = new Chat(this, userJID, threadID);
        threadChats.put(threadID, chat);
        jidChats.put(userJID, chat);
        baseJidChats.put(StringUtils.parseBareAddress(userJID), chat);
        for (ChatManagerListener listener : chatManagerListeners) {
            listener.chatCreated(chat, createdLocally);
        }
        return chat;
    }

    /** The chat with this JID, else the one with its bare JID, else null. */
    public Chat getUserChat(String userJID) {
        Chat match = jidChats.get(userJID);
        if (match == null) {
            match = baseJidChats.get(StringUtils.parseBareAddress(userJID));
        }
        return match;
    }

    public Chat getThreadChat(String thread) {
        return threadChats.get(thread);
    }

    public void addChatListener(ChatManagerListener listener) {
        chatManagerListeners.add(listener);
    }

    public void removeChatListener(ChatManagerListener listener) {
        chatManagerListeners.remove(listener);
    }

    public Collection<ChatManagerListener> getChatListeners() {
        return Collections.unmodifiableCollection(chatManagerListeners);
    }

    void sendMessage(Chat chat, Message message) {
        for (Map.Entry<PacketInterceptor, PacketFilter> interceptor : interceptors.entrySet()) {
            PacketFilter filter = interceptor.getValue();
            if (filter != null && filter.accept(message)) {
                interceptor.getKey().interceptPacket(message);
            }
        }
        if (message.getFrom() == null) {
            message.setFrom(connection.getUser());
        }
        connection.sendPacket(message);
    }

    PacketCollector createPacketCollector(Chat chat) {
        return connection.createPacketCollector(new AndFilter(new ThreadFilter(chat.getThreadID()),
                new FromContainsFilter(chat.getParticipant())));
    }

    public void addOutgoingMessageInterceptor(PacketInterceptor packetInterceptor) {
        addOutgoingMessageInterceptor(packetInterceptor, null);
    }

    public void addOutgoingMessageInterceptor(PacketInterceptor packetInterceptor, PacketFilter filter) {
        if (packetInterceptor != null) {
            interceptors.put(packetInterceptor, filter);
        }
    }
}
