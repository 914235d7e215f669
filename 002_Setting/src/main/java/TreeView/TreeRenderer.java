/*
 * Draws each row of a Swing contact list, either a group header (GroupRecord) or a user or chat
 * room (UserRecord), and returns the same panel for every row. Each call clears the panel's
 * children, re-adds the photo and user panels or the group panel, and then sets icons, label text,
 * colours and row height from the record, the selection flag and UserAccess.hideProfilePicture().
 * Compact mode gives user and room rows 20 pixels of height and normal mode 45, and group rows are
 * always 25. Names, statuses and personal messages pass through escapeHtml before they go into
 * HTML label text.
 */
package TreeView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class TreeRenderer extends javax.swing.JPanel implements javax.swing.ListCellRenderer {

	/**
	 * Supplies hideProfilePicture(), which this renderer checks on every call to pick compact or
	 * full row layout.
	 */
	UserAccess userView;
	private javax.swing.JLabel arrow;
	private javax.swing.JPanel group;
	private javax.swing.JLabel groupName;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel name;
	private javax.swing.JLabel photo;
	private javax.swing.JPanel pnlPhoto;
	private javax.swing.JLabel status;
	private javax.swing.JPanel user;
	
	public TreeRenderer(UserAccess userView) {
		this.userView = userView;
		initComponents();		
		// Must run after initComponents, since the labels are still null before it. It keeps each
		// label's font family and sets the sizes to 14, 13 and 12, so groupName goes from 12 to
		// 13.
		Font f = new Font(name.getFont().getFamily(), Font.PLAIN,14);
		name.setFont(f);
		Font f1 = new Font(groupName.getFont().getFamily(), Font.PLAIN,13);
		groupName.setFont(f1);
		Font f2 = new Font(status.getFont().getFamily(), Font.PLAIN,12);
		status.setFont(f2);		
	}
	
	/**
	 * Builds the row from scratch on every call because JList paints all rows with this one
	 * component. Any other value type returns the panel with no children at all.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
		// Drops whatever children the previous row added, so a group row never keeps a user row's
		// photo, and the reverse.
		removeAll();
    	if(value instanceof UserRecord){
    		
    		UserRecord ur = (UserRecord)value;
    		
    		if(ur.getRoom()){
//    			User ---> Chat Room, Group Chat
    			ImageIcon occupant=null;
    			photo.setVisible(true);
                pnlPhoto.setVisible(true);
                pnlPhoto.setPreferredSize(new Dimension(45,52));
                // occupant is still null here, so this clears any presence icon left on the name
                // label by the previous row.
                name.setIcon(occupant);
                
                this.add(pnlPhoto,BorderLayout.WEST);
                this.add(user,BorderLayout.CENTER);
                            
                name.setText(ur.getName());
                status.setIcon(null);
                
                // For example, a count of 3 reads "3 - Members", while 1 or 0 reads "1 - Member"
                // or "0 - Member".
                int count = ur.getChatRoomUserCount();
                if(count >1 ){
                	status.setText(count + " - Members");
                }else{
                	status.setText(count + " - Member");
                }

                int width = list.getWidth();
                // In compact mode the photo is hidden, a small hash icon moves onto the name label
                // and the photo column shrinks to 20 pixels wide. In full mode a larger hash icon
                // sits in the photo column with a 10-pixel top gap.
                if(userView.hideProfilePicture()){
                	photo.setVisible(false);
                	
                	pnlPhoto.setPreferredSize(new Dimension(20,52));
                	
                	occupant= new ImageIcon(this.getClass().getResource("/Image/hash-10.png"));
                	name.setIcon(occupant);
                	this.setPreferredSize(new Dimension(width, 20));
                }
                else{
                	pnlPhoto.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 10));
                	occupant= new ImageIcon(this.getClass().getResource("/Image/hash_25.png"));
                	photo.setIcon(occupant);
                	this.setPreferredSize(new Dimension(width, 45));
                }
                
				if(isSelected){
	       			name.setForeground(Color.white);	
					status.setForeground(Color.white);
					groupName.setForeground(Color.white);
				}else{
					name.setForeground(new Color(55,55,56));	
					status.setForeground(new Color(147,148,148));			
					groupName.setForeground(new Color(64,108,191));
		       	}
    		}else{
    			
    			// Resets the photo column's gap to 3, because a room row may have set it to 10 on
    			// the same shared panel.
    			pnlPhoto.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 3));
    			if(userView.hideProfilePicture())
    				photo.setVisible(false);
    			else{
    				photo.setVisible(true);
    				BufferedImage img = (ur.getPhoto());      				
    				// A user with no photo gets the default image, whatever their status.
    				if(img==null){
    					ImageIcon userIcon = new ImageIcon(this.getClass().getResource("/Image/Male_online.png"));
    					photo.setIcon(userIcon);
    				}
    				else if(ur.getStatus().equalsIgnoreCase("F")){
    					// Offline users get a faded copy of their photo
    					ImageIcon userIcon=null;
    					Image userPhoto = new ImageIcon(img).getImage();
						BufferedImage buffered = new BufferedImage(userPhoto.getWidth(null),
								userPhoto.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_RGB);

						Graphics bg = buffered.getGraphics();
						bg.drawImage(userPhoto, 0, 0, null);
						bg.dispose();
						
						// Maps each colour channel v to v*0.7+65, capped at 255, so black 0
						// becomes 65 and white 255 becomes about 243, which lightens and flattens
						// the photo.
						RescaleOp brighterOp = new RescaleOp( 0.6999999f, 65f, null);
						BufferedImage dest = brighterOp.filter(buffered, null);
						userIcon=new ImageIcon(dest);
			   			photo.setIcon(userIcon);
    				}
    				else{
    					photo.setIcon(new ImageIcon(img));
    				}	
	       		}
    			
    			// Status "F" rows get grey text when unselected and an offline icon, a mobile
    			// variant when getMobile() is true. Their text later reads "Offline" when photos
    			// are shown.
    			if(ur.getStatus().equalsIgnoreCase("F")){
    				
    				if(isSelected) {
    					name.setForeground(Color.white);
    					status.setForeground(Color.white);
    					groupName.setForeground(Color.white);
    				} else {
    					name.setForeground(new Color(105,103,101));
    					status.setForeground(new Color(105,103,101));
    					groupName.setForeground(new Color(105,103,101));
    				}
    				
    				// In compact mode the row is 20 pixels high and the status label starts at
    				// y=22, so presence icons go on the name label, which stays visible.
    				if(userView.hideProfilePicture()){
    					if(ur.getMobile()) {
							ImageIcon offline= new ImageIcon(this.getClass().getResource("/Image/mobile_offline.png"));
							name.setIcon(offline);
						} else {
							ImageIcon mobile= new ImageIcon(this.getClass().getResource("/Image/offline.png"));
							name.setIcon(mobile);
						}
    					
    				}else{
    					if(ur.getMobile()) {
							ImageIcon offline= new ImageIcon(this.getClass().getResource("/Image/mobile_offline.png"));
							status.setIcon(offline);
						} else {
							ImageIcon mobile= new ImageIcon(this.getClass().getResource("/Image/offline.png"));
							status.setIcon(mobile);
						}
    				}
    				
				}
				else{
					
					if(isSelected){
		       			name.setForeground(Color.white);	
						status.setForeground(Color.white);
						groupName.setForeground(Color.white);
					}else{
						name.setForeground(new Color(55,55,56));	
						status.setForeground(new Color(147,148,148));			
						groupName.setForeground(new Color(64,108,191));
			       	}
					
					if(userView.hideProfilePicture()){
						// An empty status gives the online or mobile icon. Any other non-"F"
						// status gives the idle icon.
						if(ur.getStatus().equals("")){
							if(ur.getMobile()) {
								ImageIcon mobile= new ImageIcon(this.getClass().getResource("/Image/mobile.png"));
								name.setIcon(mobile);
							} else {
								ImageIcon online= new ImageIcon(this.getClass().getResource("/Image/online.png"));
								name.setIcon( online);
							}
						}else{
							ImageIcon idle= new ImageIcon(this.getClass().getResource("/Image/idle.png"));
							name.setIcon(idle);
						}
					}else{
						if(ur.getStatus().equals("")) {
							if(ur.getMobile()) {
								ImageIcon mobile= new ImageIcon(this.getClass().getResource("/Image/mobile.png"));
								status.setIcon( mobile);
							} else {
								ImageIcon online= new ImageIcon(this.getClass().getResource("/Image/online.png"));
								status.setIcon( online);
							}
						}
						else {
							ImageIcon idle= new ImageIcon(this.getClass().getResource("/Image/idle.png"));
							status.setIcon(idle);
						}	
					}
				}
       			
       			this.add(pnlPhoto,BorderLayout.WEST);
       			this.add(user,BorderLayout.CENTER);
       			       			
       			// This default name text is overwritten further down for compact rows whose status
       			// is not "F".
       			name.setText("<html>"+escapeHtml(ur.getName())+"</html>");
       			
       			if(userView.hideProfilePicture())
                	pnlPhoto.setPreferredSize(new Dimension(20,52));
       			else
                	pnlPhoto.setPreferredSize(new Dimension(45,52));
                
       			if(ur.getStatus().equalsIgnoreCase("F")){
					
       				if(!userView.hideProfilePicture())
       					status.setText("Offline");
						
       			}
       			else{
       				// pMsg is used with equals and trim without a null check, so
       				// getPersonalMessage() must not return null here.
       				String pMsg=ur.getPersonalMessage();
					
					if(ur.getStatus().equals("")){
						// In compact mode the personal message is appended to the name after a
						// dash, in white when selected and grey otherwise, because the status line
						// is out of view.
						if(userView.hideProfilePicture()){
							String s;
							if(pMsg.equals("")){
								if(isSelected) {
									s="<html>"+escapeHtml(ur.getName())+"</html>";
								} else {
									s="<html>"+escapeHtml(ur.getName())+"</html>";
								}
							}
							else if(isSelected)
		       					s="<html>"+escapeHtml(ur.getName())+"<font> <font color=\"#FFFFFF\"> -"+escapeHtml(pMsg)+"</font></html>";
		       				else
		       					s="<html>"+escapeHtml(ur.getName())+"<font> <font color=\"#949493\"> -"+escapeHtml(pMsg)+"</font></html>";
							name.setText(s);
						}
						else
						{
							
							// A blank or whitespace-only message shows "Online" in place of the
							// message.
							if(pMsg.trim().equals("")){
								String s;
								if(isSelected)
									s="<html> <font> <font color=\"#FFFFFF\">Online</font></html>";
								else
									s="<html> <font> <font color=\"#949493\">Online</font></html>";
								
								status.setText(s);
							} else{
								String s;
								if(isSelected)
									s="<html> <font> <font color=\"#FFFFFF\">"+escapeHtml(pMsg)+"</font></html>";
								else
									s="<html> <font> <font color=\"#949493\">"+escapeHtml(pMsg)+"</font></html>";
								
								status.setText(s);
							}
						}
					
					}
					else
					{
						// For example, name "Ann", status "Away" and message "brb" build Ann, then
						// (Away) in orange, then " -brb" in grey when unselected, all on one line.
						if(userView.hideProfilePicture()){
							String s="<html>"+escapeHtml(ur.getName());
							String st=ur.getStatus();
							// A status that is only whitespace adds nothing, but the message part
							// below is still appended.
							if(!st.trim().equals("")){
								s+="<font color=\"#FFA500\"> ("+escapeHtml(st)+")</font>";
							}
							if(!ur.getPersonalMessage().equals("")){
							
								if(isSelected) 
					       			s+="<font color=\"#FFFFFF\"> -"+escapeHtml(pMsg)+"</font></html>";
					       		else
					       			s+="<font color=\"#949493\"> -"+escapeHtml(pMsg)+"</font></html>";
							}
							else
								s+= "</html>";
							
							name.setText(s);
						}
						else
						{
							// With no message the status is set as plain text with a leading
							// space, and the orange comes from the label's foreground rather than
							// from HTML.
							if(ur.getPersonalMessage().equals(""))
				       		{    				
								status.setForeground(new Color(255,165,0));
								status.setText(" "+ur.getStatus());
				       		}
				    		else
				       		{    				
								String s="";
								if(isSelected)
									s="<html> <font color=\"#FFA500\">"+escapeHtml(ur.getStatus())+" - </font> <font> <font color=\"#FFFFFF\">"+escapeHtml(pMsg)+"</font></html>" ;
				       					
				       			else
				       				s= "<html> <font color=\"#FFA500\">"+escapeHtml(ur.getStatus())+" - </font> <font> <font color=\"#949493\">"+escapeHtml(pMsg)+"</font></html>" ;
								status.setText(s);
				       		}	
						}
					}	
       			}
				int width = list.getWidth();  
				if(userView.hideProfilePicture())
				{
					// Moves the name label to y=0 so it fits inside the 20-pixel compact row. Full
					// mode keeps y=3 with the status line below it at y=22.
					name.setBounds(5,0,500,20);
					this.setPreferredSize(new Dimension(width, 20)); 
				}
				else
				{
					name.setBounds(5,3,500,20);
					this.setPreferredSize(new Dimension(width, 45)); 
				}

    		}
    		// Paints every panel that can show through, not just this one, because the child
    		// panels are opaque and have their own white background from initComponents.
    		if(isSelected){             		
				group.setBackground(new Color(50,153,255));
				user.setBackground(new Color(50,153,255));
				pnlPhoto.setBackground(new Color(50,153,255));
				this.setBackground(new Color(50,153,255));
			}
    		else{
				group.setBackground(Color.white);
				user.setBackground(Color.white);
				pnlPhoto.setBackground(Color.white);
				this.setBackground(Color.white);
			}
    	}
		else if(value instanceof GroupRecord){
    
			GroupRecord record = (GroupRecord)value;
			// The arrow image is picked from both flags: the offline group has its own left and
			// down images, and other groups use a second pair.
			if(record.getOffline() && record.getExpand()==false){
				ImageIcon Arrow = new ImageIcon(this.getClass().getResource("/Image/offlineLeft.png"));
	   			arrow.setIcon(Arrow);
			}else if(record.getOffline() && record.getExpand()){
				ImageIcon Arrow = new ImageIcon(this.getClass().getResource("/Image/offlinedown.png"));
	   			arrow.setIcon(Arrow);
			}else if(!record.getOffline() && record.getExpand()==false){
				ImageIcon Arrow = new ImageIcon(this.getClass().getResource("/Image/arrow2.png"));
	   			arrow.setIcon(Arrow);
			}else{
	   			ImageIcon Arrow = new ImageIcon(this.getClass().getResource("/Image/arrow1.png"));
	   			arrow.setIcon(Arrow);
	   		}
			
			this.add(group,BorderLayout.CENTER);
						
			int size = record.getGroupUsers().size();
			String gname= record.getGroupName();
			
			// Any case of "chat room" is shown as "Chat Rooms". For example, with 3 members the
			// label reads "Chat Rooms (3)", and with 0 members it shows the name alone.
			if(gname.equalsIgnoreCase("chat room"))
				gname="Chat Rooms";
			
			if(size > 0)
				groupName.setText(gname+" ("+record.getGroupUsers().size()+")");
			else
				groupName.setText(gname);
			
			int width = list.getWidth();  
			this.setPreferredSize(new Dimension(width, 25));
			
			if(isSelected){             		
				groupName.setForeground(Color.white);
				this.setBackground(new Color(50,153,255));
				group.setBackground(new Color(50,153,255));
			}else{				
				group.setBackground(Color.white);
				this.setBackground(Color.white);
				// Unselected offline groups use the same grey as offline users, and other groups
				// use the blue that initComponents also sets.
				if(record.getOffline()){
					groupName.setForeground(new Color(105,103,101));
				}else{
					groupName.setForeground(new Color(64,108,191));
				}
			}
			
		}
		    	
        return this;
    }

	/**
	 * String.valueOf turns null into the text "null" instead of throwing. For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		String value = String.valueOf(text);
		// Sizes the builder for the unescaped text. It grows on its own when entities make the
		// result longer.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the child panels once. Later calls only detach and re-attach pnlPhoto, user and
	 * group, so their settings here act as defaults that each row may change.
	 */
	private void initComponents() {

		pnlPhoto = new javax.swing.JPanel();
		photo = new javax.swing.JLabel();

		jPanel2 = new javax.swing.JPanel();
		group = new javax.swing.JPanel();
		arrow = new javax.swing.JLabel();
		groupName = new javax.swing.JLabel();

		user = new javax.swing.JPanel();
		name = new javax.swing.JLabel();
		status = new javax.swing.JLabel();

		// BorderLayout places the photo column at WEST and the user or group panel at CENTER,
		// matching the constants used when rows re-add them.
		setLayout(new java.awt.BorderLayout());

		pnlPhoto.setBackground(new java.awt.Color(255, 255, 255));
		pnlPhoto.setPreferredSize(new java.awt.Dimension(45, 52));
		pnlPhoto.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 3));

		photo.setHorizontalAlignment(SwingConstants.CENTER);
		photo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Male_online.png")));
		pnlPhoto.add(photo);

		add(pnlPhoto, java.awt.BorderLayout.WEST);

		jPanel2.setLayout(new java.awt.BorderLayout());

		group.setBackground(new java.awt.Color(255, 255, 255));
		group.setPreferredSize(new java.awt.Dimension(400, 25));
		group.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
		
		group.add(arrow);
		groupName.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		groupName.setForeground(new java.awt.Color(64, 108, 191));

		groupName.setText("jLabel4");
		group.add(groupName);

		// Only this first layout nests group and user inside jPanel2. After removeAll, rows add
		// user or group straight onto this panel.
		jPanel2.add(group, java.awt.BorderLayout.SOUTH);

		user.setBackground(new java.awt.Color(255, 255, 255));
		// A null layout means name and status are placed only by setBounds, so their positions and
		// the 500-pixel width set here decide what fits in the row.
		user.setLayout(null);
		
		name.setFont(new Font("Segoe UI", Font.PLAIN, 14));
		name.setForeground(new java.awt.Color(55, 55, 56));		
		name.setText("jLabel1");
		user.add(name);
		name.setBounds(5, 3, 500, 20);

		status.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		status.setForeground(new java.awt.Color(147, 148, 148));		
		user.add(status);		
		status.setBounds(5, 22, 500, 20);

		jPanel2.add(user, java.awt.BorderLayout.CENTER);

		add(jPanel2, java.awt.BorderLayout.CENTER);

	}
}
