/*
 * Shows a Swing list of mail messages stored as files under an "OMessenger" folder in the user's
 * default directory: the "Mail" subfolder for inbox and "Mailsend" for sent items. loadInboxMails
 * and loadSentMails parse tag-delimited files into MailProperty rows whose status string encodes
 * both a check mark and read state. Mouse, key and popup handlers toggle those statuses, open the
 * selected mail, or delete checked and selected mails and then reload from disk. The inbox flag
 * decides which folder, which status vocabulary and which renderer mode every handler uses. Check
 * marks live only in memory and are discarded on each reload.
 */
package MailForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.OM.IPluginHost;
import org.OM.MailDefine;
import org.OM.MailDetail;
import org.OM.MailList;

public class MailMainForm extends MailDefine implements org.OM.MailInterface{

	public JList mailList;
	/**
	 * Static, so it is shared by every instance and set again by each constructor; deleteMailFile
	 * and both loaders build all their paths from it.
	 */
	protected static String mailPath;
	/**
	 * Preferred viewport size returned by the list subclass; it stays null until the constructor
	 * computes it.
	 */
	private Dimension size;
	private final int COLUMNS = 4;
	private JScrollPane jsp;
	private MailDropDown dropDown;
	private IPluginHost host;
	private MailList listForm;
	private boolean defaultView;
	private String rootPath;
	private String selUserKey;
	
	public MailMainForm(IPluginHost host,MailList listForm,boolean defaultView,String rootPath,String selUserKey){

		this.host = host;
		this.listForm = listForm;
		this.defaultView = defaultView;
		this.rootPath = rootPath;
		this.selUserKey = selUserKey;
		
		JFileChooser chooser = new JFileChooser();
		FileSystemView fileSystemView = chooser.getFileSystemView();
		mailPath = fileSystemView.getDefaultDirectory() + File.separator + "OMessenger";
		
		// Returns a copy of size so callers cannot alter the field; while size is null it falls
		// back to the default JList behaviour.
		mailList = new JList(){
			private static final long serialVersionUID = 1L;
			public Dimension getPreferredScrollableViewportSize(){
				if(size != null)
					return new Dimension(size);
				else
					return super.getPreferredScrollableViewportSize();
			}
		};
		
		mailList.setBackground(Color.white);
		// The checkbox hit-test in mailListAdapt assumes rows exactly 70 pixels tall, so changing
		// this height means changing those offsets as well.
		mailList.setFixedCellHeight(70);
		// size is still null at this point, so the call returns the default viewport size, which
		// is then widened by COLUMNS; a default width of 100 would become 400.
		size = mailList.getPreferredScrollableViewportSize();
		size.width *= COLUMNS;
		mailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mailList.setVisibleRowCount(0);
		
		jsp = new JScrollPane(mailList);
		jsp.setBorder(null);
		
		add(jsp,BorderLayout.CENTER);
		
		// The listener fields are instance initializers, which run before this constructor body,
		// so they are already non-null when registered here.
		mailList.addMouseListener(mailListAdapt);
		mailList.addKeyListener(keyAdapt);
		
		initDropDown();
	}
	
	/**
	 * Adds the drop-down to jPanel3 and wires mail_delete to removeMail; calling it again would
	 * add a second drop-down and a second listener.
	 */
	public void initDropDown(){
		dropDown = new MailDropDown(this,host);
		dropDown.setPreferredSize(new Dimension(70,20));
		jPanel3.add(dropDown);
		
		mail_delete.addMouseListener(mailDeleteAdapt);
		
	}
	
	/**
	 * Hands this panel to setMailObj so the inherited form code can call back into it.
	 */
	public void init(){
		setMailObj(this);
	}
	
	/**
	 * Enter opens the selected mail and Delete starts the confirmed delete, mirroring the
	 * double-click and the delete control.
	 */
	private KeyAdapter keyAdapt = new KeyAdapter(){
		
		public void keyPressed(KeyEvent keyEvent){
			int keyCode = keyEvent.getKeyCode();
			if(keyCode == KeyEvent.VK_ENTER){
				showMail();
			}else if(keyCode == KeyEvent.VK_DELETE){
				removeMail();
			}
		}
	};
	
	private MouseAdapter mailDeleteAdapt = new MouseAdapter(){
		
		public void mouseClicked(MouseEvent mouseEvent){
			removeMail();
		}
	};
	
	private MouseAdapter mailListAdapt = new MouseAdapter(){
		
		public void mouseClicked(MouseEvent mouseEvent){
			// Left button only; a double-click opens the mail and then still goes through the
			// checkbox hit-test below.
			if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
				if(mouseEvent.getClickCount() == 2) {
					showMail();
				}
				int selIndex = mailList.locationToIndex(mouseEvent.getPoint());
				/*-----------------------------------
				  *  for editing the checked row.
				  * ------------------------------------
				  */
				int startY = selIndex * 70 + 2;
				int endY = selIndex * 70 + 23;
				int endX = mailList.getSize().width - 250;
				int x = mouseEvent.getX();
				int y = mouseEvent.getY();
				
				if(x > 10 && x < endX && y > startY && y < endY){
					
					// Uses the current selection rather than the row under the pointer, relying on
					// the press having already selected that row.
					selIndex = mailList.getSelectedIndex();
					MailProperty mp = (MailProperty)mailList.getModel().getElementAt(selIndex);
					
					// Inbox statuses flip ucheck to check, check to ucheck, and ucheckopen to
					// checkopen; any other value, including checkopen, becomes ucheckopen.
					if(inbox){
						if(mp.status.equals("ucheck")){
							mp.status = "check";
						}
						else if(mp.status.equals("check")){
							mp.status = "ucheck";
						}
						else if(mp.status.equals("ucheckopen")){
							mp.status = "checkopen";
						}
						else{
							mp.status = "ucheckopen";
						}
						// Rebuilds the row vector with the toggled entry and resets the data so
						// the list repaints, then restores the selection and renderer, which
						// setListData would otherwise leave stale.
						Vector vec = new Vector();
						int count = mailList.getModel().getSize();
						for(int i = 0; i < count; i++){
							MailProperty item = (MailProperty)mailList.getModel().getElementAt(i);
							if(item.index == mp.index){
								vec.add(mp);
							}else{
								vec.add(item);
							}
						}
						mailList.setListData(vec);
						mailList.setSelectedIndex(selIndex);
						mailList.setCellRenderer(new MailInboxRenderer(true));
					}else{
						// The sent view flips only the "check^" and "ucheck^" prefix and keeps the
						// read suffix; statuses outside these six stay unchanged.
						if(mp.status.equals("check^read")){
							mp.status = "ucheck^read";
						}else if(mp.status.equals("check^unread")){
							mp.status = "ucheck^unread";
						}else if(mp.status.equals("check^halfread")){
							mp.status = "ucheck^halfread";
						}else if(mp.status.equals("ucheck^read")){
							mp.status = "check^read";
						}else if(mp.status.equals("ucheck^unread")){
							mp.status = "check^unread";
						}else if(mp.status.equals("ucheck^halfread")){
							mp.status = "check^halfread";
						}
						
						Vector vec = new Vector();
						int count = mailList.getModel().getSize();
						for(int i = 0; i < count; i++){
							MailProperty item = (MailProperty)mailList.getModel().getElementAt(i);
							if(item.index == mp.index){
								vec.add(mp);
							}else{
								vec.add(item);
							}
						}
						mailList.setListData(vec);
						mailList.setSelectedIndex(selIndex);
						mailList.setCellRenderer(new MailInboxRenderer(false));
					}
				}
			}else if(SwingUtilities.isRightMouseButton(mouseEvent)){
				// Right-click first selects the row under the pointer so View and Delete act on
				// it, then shows the popup with all three items enabled.
				int row = mailList.locationToIndex(mouseEvent.getPoint());
				mailList.setSelectedIndex(row);
				InboxPopup(mouseEvent,true,true,true);
			}
		}
	};
	
	/**
	 * Does nothing unless the selection is a MailProperty; the form gets the inbox flag and this
	 * panel along with the row.
	 */
	private void showMail(){
		Object selectedValue = mailList.getSelectedValue();
		if(selectedValue instanceof MailProperty){
			MailProperty mp = (MailProperty)selectedValue;
			ShowMailForm mForm = new ShowMailForm(mp,inbox,this);
			mForm.setIndex(mp.index);
			mForm.setVisible(true);
		}
	}
	
	/**
	 * Deletes every checked row plus the selected row even when it is unchecked, then reloads the
	 * current folder. That reload runs even if nothing matched, so the list always reflects what
	 * is on disk and any check marks are cleared.
	 */
	private void removeMail(){
		int choice = JOptionPane.showConfirmDialog(null, "Are you sure to delete the selected item(s)?", "Outlook Messenger", JOptionPane.YES_NO_OPTION);
		if(choice == JOptionPane.YES_OPTION){
			Object selectedValue = mailList.getSelectedValue();
			MailProperty selectedProperty = null;
			if(selectedValue instanceof MailProperty)
				selectedProperty = (MailProperty)selectedValue;
			
			int count = mailList.getModel().getSize();
			for(int i = 0; i < count; i++){
				Object obj = mailList.getModel().getElementAt(i);
				if(obj instanceof MailProperty){
					MailProperty mp = (MailProperty)obj;
					if(inbox && (mp.status.equals("check") || mp.status.equals("checkopen"))){
						deleteMailFile(mp);
					}else if(!inbox && (mp.status.equals("check^read") || mp.status.equals("check^unread") || mp.status.equals("check^halfread"))){
						deleteMailFile(mp);
					}else if(selectedProperty != null && mp.index == selectedProperty.index){
						deleteMailFile(mp);
					}
				}	
			}
			if(inbox)
				loadInboxMails();
			else
				loadSentMails();
		}
	}
	
	/**
	 * For the inbox it removes the mail file and each ";"-separated attachment name resolved under
	 * Mail; "a.txt; b.doc" gives Mail/a.txt and Mail/b.doc. A failure on one attachment is printed
	 * and the loop moves on. Sent items remove only the mail file.
	 */
	private void deleteMailFile(MailProperty mp){
		if(inbox){
			File file = new File(mailPath + File.separator + "Mail" + File.separator + mp.fname);
			if(file.exists()){
				file.delete();
			}
			/******************* Delete Attach Files ********************/
			if(!mp.attachfiles.trim().equals("")){
				StringTokenizer token = new StringTokenizer(mp.attachfiles.trim(),";");
				File mailFolder = new File(mailPath + File.separator + "Mail");
				while(token.hasMoreTokens()){
					try{
						File delFile = new File(mailPath + File.separator + "Mail" + File.separator + token.nextToken().trim());
						// Deletes an attachment only when its resolved path stays inside the Mail
						// folder, so a name such as "../x" is not removed.
						if(isInsideFolder(mailFolder, delFile))
							delFile.delete();
					}catch(Exception e){e.printStackTrace();}
				}
			}
		}else{
			File file = new File(mailPath + File.separator + "Mailsend" + File.separator + mp.fname);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	private boolean isInsideFolder(File folder, File file) throws IOException{
		// The trailing separator keeps a sibling such as "Mail2" from matching the "Mail" prefix
		// and rejects the folder itself; canonical paths resolve ".." segments first.
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	@SuppressWarnings("static-access")
	private void InboxPopup(MouseEvent mouseEvent,boolean nflag,boolean vflag,boolean dflag){
		JPopupMenu popup = new JPopupMenu();
		JMenuItem newMail = new JMenuItem("New Mail");
		JMenuItem view = new JMenuItem("View Mail");
		JMenuItem delete = new JMenuItem("Delete Mail");
		JMenuItem all = null;
		
		if(inbox){
			boolean check = false;
			boolean uncheck = false;
			int count = mailList.getModel().getSize();
			for(int i = 0; i < count; i++){
				MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
				if(mp.status.equals("check") || mp.status.equals("checkopen")){
					check = true;
				}else{
					uncheck = true;
				}
			}
			if(check && !uncheck)
				all = new JMenuItem("Unselect All");
			else if(uncheck && !check){
				all = new JMenuItem("Select All");
			}else if(check && uncheck)
				all = new JMenuItem("Select All");
		}else{
			boolean check = false;
			boolean uncheck = false;
			int count = mailList.getModel().getSize();
			for(int i = 0; i < count; i++){
				MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
				if(mp.status.equals("check^read") || mp.status.equals("check^unread") || mp.status.equals("check^halfread")){
					check = true;
				}else{
					uncheck = true;
				}
			}
			if(check && !uncheck)
				all = new JMenuItem("Unselect All");
			else if(uncheck && !check){
				all = new JMenuItem("Select All");
			}else if(check && uncheck)
				all = new JMenuItem("Select All");
		}
		
		popup.add(newMail);
		popup.add(view);
		popup.add(delete);
		if(all != null){
			all.addActionListener(mailListener);
			popup.addSeparator();
			popup.add(all);
		}
		
		if(!nflag)
			newMail.setEnabled(false);
		if(!vflag)
			view.setEnabled(false);
		if(!dflag)
			delete.setEnabled(false);
		
		// Each item is dispatched by its label, so the menu text must match the strings compared
		// in mailListener.
		newMail.addActionListener(mailListener);
		view.addActionListener(mailListener);
		delete.addActionListener(mailListener);
		popup.show(mouseEvent.getComponent(),mouseEvent.getX(),mouseEvent.getY());
	}
	
	/**
	 * Dispatches on the action command, which for these menu items is their label text.
	 */
	private ActionListener mailListener = new ActionListener(){

		public void actionPerformed(ActionEvent actionEvent){
			String cmd = actionEvent.getActionCommand();
			
			if(cmd.equals("New Mail")){
				addMail();
			}
			else if(cmd.equals("View Mail")){
				showMail();
			}
			else if(cmd.equals("Delete Mail")){
				removeMail();
			}else if(cmd.equals("Select All")){
				// Checks every row in place by moving "ucheck" statuses to their "check" form,
				// then resets the data, restores the earlier selection and renderer.
				int selIndex = mailList.getSelectedIndex();
				Vector vec = new Vector();
				
				if(inbox){
					int count = mailList.getModel().getSize();
					for(int i = 0; i < count; i++){
						MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
						if(mp.status.equals("ucheck")){
							mp.status = "check";
						}else if(mp.status.equals("ucheckopen")){
							mp.status = "checkopen";
						}
						vec.add(mp);
					}
					mailList.setListData(vec);
					mailList.setSelectedIndex(selIndex);
					mailList.setCellRenderer(new MailInboxRenderer(true));
				}else{
					int count = mailList.getModel().getSize();
					for(int i = 0; i < count; i++){
						MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
						if(mp.status.equals("ucheck^read")){
							mp.status = "check^read";
						}
						else if(mp.status.equals("ucheck^unread")){
							mp.status = "check^unread";
						}
						else if(mp.status.equals("ucheck^halfread")){
							mp.status = "check^halfread";
						}
						vec.add(mp);
					}
					mailList.setListData(vec);
					mailList.setSelectedIndex(selIndex);
					mailList.setCellRenderer(new MailInboxRenderer(false));
				}	
			}else if(cmd.equals("Unselect All")){
				// The reverse of Select All: each "check" status moves to its "ucheck" form and
				// already unchecked rows are kept as they are.
				int selIndex = mailList.getSelectedIndex();
				Vector vec = new Vector();
				
				if(inbox){
					int count = mailList.getModel().getSize();
					for(int i = 0; i < count; i++){
						MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
						if(mp.status.equals("check")){
							mp.status = "ucheck";
						}else if(mp.status.equals("checkopen")){
							mp.status = "ucheckopen";
						}
						vec.add(mp);
					}
					mailList.setListData(vec);
					mailList.setSelectedIndex(selIndex);
					mailList.setCellRenderer(new MailInboxRenderer(true));
				}else{
					int count = mailList.getModel().getSize();
					for(int i = 0; i < count; i++){
						MailProperty mp = (MailProperty)mailList.getModel().getElementAt(i);
						if(mp.status.equals("check^read")){
							mp.status = "ucheck^read";
						}
						else if(mp.status.equals("check^unread")){
							mp.status = "ucheck^unread";
						}
						else if(mp.status.equals("check^halfread")){
							mp.status = "ucheck^halfread";
						}
						vec.add(mp);
					}
					mailList.setListData(vec);
					mailList.setSelectedIndex(selIndex);
					mailList.setCellRenderer(new MailInboxRenderer(false));
				}
			}
		}
	};
	
	
	/**
	 * Builds the compose form from the context given to the constructor and lets the host display
	 * it and repaint.
	 */
	public void addMail(){
		MailDetail detailForm = new MailDetail(host,listForm,defaultView,rootPath,selUserKey);
		host.ShowDetailForm(detailForm);
		host.RepaintMainForm();
	}
	
	public void formRepaint(){
		repaint();
		revalidate();
	}
	
	public void loadSentMails(){
		// Clearing the list first means a missing Mailsend folder leaves the view empty instead of
		// showing the previous folder.
		Vector emptyList = new Vector();
		mailList.setListData(emptyList);
		mailList.setCellRenderer(new MailInboxRenderer(false));
		File file = new File(mailPath + File.separator + "Mailsend");
		if(file.exists()){
			// Takes every file in Mailsend with no extension filter, and shows them in the reverse
			// of listFiles order.
			File[] mailFiles = file.listFiles();
			Vector vec = new Vector();
			for(int i = 0; i < mailFiles.length;i++){
				vec.add(mailFiles[i].getName().trim());
			}
			List list = vec.subList(0, vec.size());
			Collections.reverse(list);
			Iterator itr = list.iterator();
			Vector propertyVector = new Vector();
			int index = 1;
			for(int i = 0; itr.hasNext();i++){
				MailProperty mProperty = new MailProperty();
				FileInputStream fis = null;
				try{
					
					String fname = itr.next().toString().trim();
					mProperty.fname = fname;
					fis = new FileInputStream(mailPath + File.separator + "Mailsend" + File.separator + fname);
					// Reads the whole file in one call, using available() as its size.
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					String fcontent = new String(buf);
					
					
					/****** Reading From , date, filepath and Message *****/
					int startIndex = fcontent.indexOf("<DATE>");
					int endIndex = fcontent.indexOf("</DATE>");
					// Each offset skips its opening tag: 6 for "<DATE>", 9 for "<SUBJECT>", 11 for
					// "<READUSERS>". A missing tag makes substring throw and the whole file is
					// skipped by the catch.
					String date = fcontent.substring(startIndex + 6, endIndex);
					startIndex = fcontent.indexOf("<FROM>");
					endIndex = fcontent.indexOf("</FROM>");
					String from = fcontent.substring(startIndex + 6, endIndex);
					mProperty.from = from;
					startIndex = fcontent.indexOf("<SUBJECT>");
					endIndex = fcontent.indexOf("</SUBJECT>");
					String subject = fcontent.substring(startIndex + 9, endIndex);
					if(subject.trim().equals("")){
						subject = "<No Subject>";
					}
					mProperty.subject = subject;
					startIndex = fcontent.indexOf("<FILE>");
					endIndex = fcontent.indexOf("</FILE>");
					String filepath = fcontent.substring(startIndex + 6, endIndex);
					startIndex = fcontent.indexOf("<MESSAGE>");
					endIndex = fcontent.indexOf("</MESSAGE>");
					String message = fcontent.substring(startIndex + 9, endIndex);
					mProperty.message = message;
					startIndex = fcontent.indexOf("<READUSERS>");
					endIndex = fcontent.indexOf("</READUSERS>");
					String readUsers = fcontent.substring(startIndex + 11, endIndex);
					// StringTokenizer treats each '<' as a delimiter, so the text splits on runs
					// of '<': the first token is the recipient list and the second the display
					// names.
					StringTokenizer readToken = new StringTokenizer(readUsers,"<<");
					String userathost = readToken.nextToken().trim();
					mProperty.userathost = userathost;
					String dnames = readToken.nextToken().trim();
					mProperty.dname = dnames;
					
					// Expects "Y/M/D t1 t2" and rewrites it as "M/D/Y t1 t2"; fewer than three
					// space-separated parts throws and skips the file.
					StringTokenizer stoken = new StringTokenizer(date," ");
					String maildate = stoken.nextToken().trim();
					StringTokenizer token1 = new StringTokenizer(maildate,"/");
					String year = token1.nextToken().trim();
					String month = token1.nextToken().trim();
					String date1 = token1.nextToken().trim();
					String final_date = month + "/" + date1 + "/" + year + " " + stoken.nextToken().trim() + " " + stoken.nextToken().trim();
					
					

					mProperty.date = final_date;
					
					boolean attach = true;
					if(filepath.trim().equals(""))
						attach = false;
					else
						attach = true;
					mProperty.attach = attach;
					String path = "";
					String files = "";
					try{
						// The directory of the first attachment goes into filepath and the names
						// into attachfiles; "C:/x/a.txt;b.txt" gives "C:/x/" and "a.txt;b.txt". An
						// empty list throws at nextToken, and the catch leaves both values empty.
						StringTokenizer filetokenizer = new StringTokenizer(filepath,";");
						String first_file = filetokenizer.nextToken().trim();
						File attachfile = new File(first_file);
						int len = attachfile.getName().length();
						path = first_file.substring(0,first_file.length() - len);
						files = attachfile.getName().trim();
						while(filetokenizer.hasMoreTokens()){
							files += ";" + filetokenizer.nextToken();
						}
					}catch(Exception e){};
					mProperty.filepath = path;
					mProperty.path = filepath;
					mProperty.attachfiles = files;
					mProperty.index = index++;
					
					// for sent mail....
					StringTokenizer token = new StringTokenizer(mProperty.userathost.trim(),";");
					if(token.countTokens() == 1){
						String entry = token.nextToken().trim();
						StringTokenizer loc_token = new StringTokenizer(entry.trim(),"||");
						loc_token.nextToken();

						String readstatus = loc_token.nextToken().trim();
						if(readstatus.equals("R"))
							mProperty.status = "ucheck^read";
						else
							mProperty.status = "ucheck^unread";
					}else{
						int total = token.countTokens();
						int unread = 0;
						int read = 0;
						while(token.hasMoreTokens()){
							String entry = token.nextToken().trim();
							StringTokenizer loc_token = new StringTokenizer(entry.trim(),"||");
							loc_token.nextToken();
							String readstatus = loc_token.nextToken().trim();
							if(readstatus.equals("U"))
								unread++;
							else
								read++;
						}
						if(total == unread)
							mProperty.status = "ucheck^unread";
						else if(total == read)
							mProperty.status = "ucheck^read";
						else
							mProperty.status = "ucheck^halfread";
					}
					
					propertyVector.add(mProperty);
				}catch(Exception e){
					
				}finally{
					// fis is still null when opening failed, and the resulting exception is
					// swallowed here.
					try{
						fis.close();
					}catch(Exception e){}
				}
			}
			mailList.setListData(propertyVector);
			// Selects the first row; the sent view picks a selection only when the folder exists.
			mailList.setSelectedIndex(0);
			mailList.setCellRenderer(new MailInboxRenderer(false));
		}
	}
	
	
	public void loadInboxMails(){
		Vector emptyList = new Vector();
		mailList.setListData(emptyList);
		mailList.setCellRenderer(new MailInboxRenderer(true));
		File file = new File(mailPath + File.separator + "Mail");
		if(file.exists()){
			// Only names ending in ".oml", in any case, are treated as inbox mail; the rest are
			// ignored.
			File[] mailFiles = file.listFiles();
			Vector vec = new Vector();
			for(int i = 0; i < mailFiles.length;i++){
				String fileName = mailFiles[i].getName().trim();
				int index = fileName.lastIndexOf(".");
				if(index != -1){
					String ext = fileName.substring(index + 1,fileName.length());
					if(ext.trim().equalsIgnoreCase("oml")){
						vec.add(fileName);
					}
				}
			}
			
			List list = vec.subList(0, vec.size());
			Collections.reverse(list);
			Iterator itr = list.iterator();
			Vector propertyVector = new Vector();
			int index = 1;
			for(int i = 0; itr.hasNext();i++){
				
				FileInputStream fis = null;
				try{
					String fname = itr.next().toString().trim();
					
					fis = new FileInputStream(mailPath + File.separator + "Mail" + File.separator + fname);
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					String fcontent = new String(buf);
					
					
					MailProperty mProperty = new MailProperty();
					mProperty.fname = fname;
					
					/****** Reading From , date, filepath and Message *****/
					int startIndex = fcontent.indexOf("<DATE>");
					int endIndex = fcontent.indexOf("</DATE>");
					String date = fcontent.substring(startIndex + 6, endIndex);
					startIndex = fcontent.indexOf("<FROM>");
					endIndex = fcontent.indexOf("</FROM>");
					String from = fcontent.substring(startIndex + 6, endIndex);
					mProperty.from = from;
					startIndex = fcontent.indexOf("<SUBJECT>");
					endIndex = fcontent.indexOf("</SUBJECT>");
					String subject = fcontent.substring(startIndex + 9, endIndex);
					if(subject.trim().equals("")){
						subject = "<No Subject>";
					}
					mProperty.subject = subject;
					startIndex = fcontent.indexOf("<FILE>");
					endIndex = fcontent.indexOf("</FILE>");
					String filepath = fcontent.substring(startIndex + 6, endIndex);
					startIndex = fcontent.indexOf("<MESSAGE>");
					endIndex = fcontent.indexOf("</MESSAGE>");
					String message = fcontent.substring(startIndex + 9, endIndex);
					mProperty.message = message;
					startIndex = fcontent.indexOf("<PRIORITY>");
					endIndex = fcontent.indexOf("</PRIORITY>");
					// 10 is the length of "<PRIORITY>".
					String priority = fcontent.substring(startIndex + 10, endIndex);
					
					// Splits "Name <addr>" into display name "Name" and userathost "<addr>"; a
					// sender without '<' throws and the file is skipped.
					String[] displayName = from.split("<");
					String userathost = "<" + displayName[1].trim();
					
					mProperty.userathost = userathost;
					mProperty.dname = displayName[0].trim();
					StringTokenizer token = new StringTokenizer(date," ");
					String maildate = token.nextToken().trim();
					
					StringTokenizer token1 = new StringTokenizer(maildate,"/");
					
					String year = "";
					String month = "";
					String date1 = "";
					// A date part with no '/' is split on '-' instead, so both "Y/M/D" and "Y-M-D"
					// reach the same "M/D/Y t1 t2" output.
					if(token1.countTokens() == 1){
						StringTokenizer token2 = new StringTokenizer(maildate,"-");
						year = token2.nextToken().trim();
						month = token2.nextToken().trim();
						date1 = token2.nextToken().trim();
						
					}else{
						year = token1.nextToken().trim();
						month = token1.nextToken().trim();
						date1 = token1.nextToken().trim();
					}
					
					String final_date = month + "/" + date1 + "/" + year + " " + token.nextToken().trim() + " " + token.nextToken().trim();
					
					mProperty.date = final_date;
					
					boolean attach = true;
					if(filepath.trim().equals(""))
						attach = false;
					else
						attach = true;
					mProperty.attach = attach;
					mProperty.attachfiles = filepath;
					
					/************** Priority (first token) and read/unread (optional second token) *****************/
					StringTokenizer priorityToken = new StringTokenizer(priority,"|");
					
					String read = "read";
					if(priorityToken.countTokens() == 2)
						read = "unread";
					
					// The raw priority text, flag included, is stored unchanged.
					mProperty.priority = priority;
					int tokenCount = priorityToken.countTokens();
					String pri = priorityToken.nextToken().trim();
					
					if(pri.trim().equals("L")){
						if(mProperty.attach){
							if(tokenCount == 2)
								mProperty.status = "ucheck";
							else
								mProperty.status = "ucheckopen";
						}else{
							if(tokenCount == 2)
								mProperty.status = "ucheck";
							else
								mProperty.status = "ucheckopen";
						}
					}
					else{
						if(mProperty.attach){
							if(tokenCount == 2)
								mProperty.status = "ucheck";
							else
								mProperty.status = "ucheckopen";
						}else{
							if(tokenCount == 2)
								mProperty.status = "ucheck";
							else
								mProperty.status = "ucheckopen";
						}
					}

					mProperty.read = read;
					mProperty.index = index++;
					propertyVector.add(mProperty);
				}catch(Exception e){}
				finally{
					try{
						fis.close();
					}catch(Exception e){}
				}
			}
			mailList.setListData(propertyVector);
		}
		
		// Runs even when the Mail folder is missing, which leaves the list empty with the inbox
		// renderer.
		mailList.setSelectedIndex(0);
		mailList.setCellRenderer(new MailInboxRenderer(true));
		
	}
	
}
