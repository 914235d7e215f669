/*
 * Shows one mail, described by a MailProperty, in a Swing panel. The header shows the sender or
 * recipients, the subject and the date, the body goes in a read-only text pane, and any
 * attachments go in a list with a save link. The constructor loads the icons, builds the widgets
 * in initComponents and only then fills them in setMail, because setMail writes into widgets that
 * must already exist. The inbox flag decides how userathost is parsed and where attachment files
 * are read from: MailMainForm.mailPath plus "Mail" for received mail, or mp.filepath for sent
 * mail. Hovering the status icon opens a small window listing each recipient's read state, and the
 * forward and reply handlers write a details header into the shown document.
 */
package MailForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.OM.EmotionWin;

public class ShowMailPanel extends javax.swing.JPanel {
    /**
     * read_img marks a recipient flag of "R", unread_img marks any other flag, and arrow_img
     * replaces both when a sent mail has several recipients.
     */
    private ImageIcon read_img,unread_img,arrow_img;
    /**
     * True for received mail. False for sent mail, which hides the reply button and switches
     * parsing of userathost and the attachment folder.
     */
    private boolean inbox;
    /**
     * Set through setIndex by the owner of this panel.
     */
    private int index;
    private MailProperty mp;
    private JFrame frame;
    /**
     * A single borderless window is reused for every hover popup; its content is cleared and
     * rebuilt on each mouse entry.
     */
    private JWindow win;
    /** Creates new form ShowMailPanel */
    public ShowMailPanel(JFrame frame,MailProperty mp,boolean inbox) {
        this.frame=frame;
        this.mp=mp;
        this.inbox=inbox;
        // Icons are looked up from the classpath root, so these image files must be packaged under
        // /Image.
        read_img=new ImageIcon(getClass().getResource("/Image/mail_openbox.gif"));
        unread_img=new ImageIcon(getClass().getResource("/Image/mail_unread.gif"));
        arrow_img=new ImageIcon(getClass().getResource("/Image/arrow.png"));
        win=new JWindow();
        // Must come before the reply and setMail lines, because both use widgets created here.
        initComponents();
        // Sent mail offers no reply, so the button is hidden before any data is shown.
        if(!inbox){
            reply.setVisible(false);
        }
        setMail();
    }

    /**
     * Copies the fields of mp into the header labels, the body pane and the attachment list. Each
     * part is handled separately, so a failure while parsing the body only prints a trace and the
     * attachment list is still filled.
     */
    private void setMail(){
        if(inbox){
            // For received mail the display name and address are joined with no separator added.
            from.setText(mp.dname+mp.userathost);
        }else{
            StringTokenizer token=new StringTokenizer(mp.userathost.trim(),";");
            // With exactly one recipient, that entry must have both parts; otherwise nextToken
            // throws NoSuchElementException.
            if(token.countTokens()==1){
                StringTokenizer token1 =new StringTokenizer(token.nextToken().trim(),"||");
                String str=token1.nextToken().trim();
                String str2=token1.nextToken().trim();
                // Only the exact flag "R" counts as read, and every other value shows the unread
                // icon.
                if(str2.equals("R")){  // R is for read
                    read_lab.setIcon(read_img);
                }else{
                    read_lab.setIcon(unread_img);
                }
                from.setText(mp.dname.substring(0,mp.dname.length()-1)+"<"+str+">");
            }else{
                from.setText(mp.from);
                read_lab.setIcon(arrow_img);
            }
        }
        // A subject that is blank or only spaces gets a placeholder, so the label never looks
        // empty.
        if (mp.subject.trim().equals("")) {
            subject.setText("<No Subject>");
        } else {
            subject.setText(mp.subject);
        }
        time.setText(mp.date);
        // The body is first parsed as RTF and falls back to plain text. Any exception here is
        // printed, and the pane keeps its empty initial document.
        try {
            // create an RTF editor kit
            RTFEditorKit kit = new RTFEditorKit();
            // create an empty styled document
            StyledDocument std = new DefaultStyledDocument();
            char[] buf = mp.message.toCharArray();
            // create array reader on it
            CharArrayReader read = new CharArrayReader(buf);
            // The RTF reader inserts into the empty document starting at offset 0.
            kit.read(read, std, 0);
            // An empty result is taken to mean the message was not RTF, so it is loaded again as
            // plain text through a temporary JTextPane.
            if (std.getLength() == 0) {
                //convert text into StyledDocument to show it on JTextPane
                JTextPane tmpPane = new JTextPane();
                tmpPane.setText(mp.message);
                StyledDocument sdoc = tmpPane.getStyledDocument();
                // In both branches, the document shown is the one returned by
                // EmotionWin.setSmiley, not the one passed in.
                StyledDocument sdoc1 = (new EmotionWin()).setSmiley(sdoc);
                content.setDocument(sdoc1);
            } else {
                StyledDocument sdoc = (new EmotionWin()).setSmiley(std);
                content.setDocument(sdoc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // attachfiles is a ';'-separated list of names. A blank value hides the whole attachment
        // area instead of showing an empty list.
        if(mp.attachfiles.trim().equals("")){
            jPanel4.setVisible(false);
        }else{
            jPanel4.setVisible(true);
            // StringTokenizer skips empty tokens, so "a.txt;;b.pdf ;" gives the two entries
            // "a.txt" and "b.pdf" after trimming.
            StringTokenizer fileToken=new StringTokenizer(mp.attachfiles,";");
            Vector files=new Vector();
            while(fileToken.hasMoreTokens()){
                String str=fileToken.nextToken().trim();
                files.add(str);
            }
            // This replaces the placeholder model installed by initComponents.
            fileList.setListData(files);
        }
    }
    /**
     * Stores the position given by the caller; nothing else in this panel changes it.
     */
    protected void setIndex(int index){
        this.index=index;
    }
    /**
     * Builds the widget tree. In the north, jPanel1 holds the header grid on its west side and the
     * attachment panel on its east side. In the centre, jPanel2 holds the toolbar above the
     * scrolled body pane. Only the widgets are created and wired to their handlers here; no mail
     * data is set.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        fromLabel = new javax.swing.JLabel();
        from = new javax.swing.JLabel();
        read_lab=new javax.swing.JLabel();
        subjectlabel = new javax.swing.JLabel();
        subject = new javax.swing.JLabel();
        timelabel = new javax.swing.JLabel();
        time = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        flabel = new javax.swing.JLabel();
        saveLab = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        fileList = new javax.swing.JList();
        jPanel2 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        previous_mail = new javax.swing.JButton();
        next_mail = new javax.swing.JButton();
        reply = new javax.swing.JButton();
        forward = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        trash = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        content = new javax.swing.JTextPane();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new java.awt.BorderLayout());

        // The header strip asks for a height of 80 pixels, so a long attachment list scrolls
        // inside it instead of pushing the body down.
        jPanel1.setPreferredSize(new java.awt.Dimension(400, 80));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        fromLabel.setText("From : ");
        // The header grid has three rows (from, subject, date). Column 0 holds the captions,
        // column 1 the values, and column 2 of row 0 holds the status icon.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel3.add(fromLabel, gridBagConstraints);

        from.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel3.add(from, gridBagConstraints);

        // The status icon responds only to hover; entering shows the recipient popup and leaving
        // hides it.
        read_lab.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                read_labMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                read_labMouseExited(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        jPanel3.add(read_lab, gridBagConstraints);

        subjectlabel.setText("Subject : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel3.add(subjectlabel, gridBagConstraints);

        subject.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        jPanel3.add(subject, gridBagConstraints);

        timelabel.setText("Sent on : ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel3.add(timelabel, gridBagConstraints);

        time.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel3.add(time, gridBagConstraints);

        jPanel1.add(jPanel3, BorderLayout.WEST);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        flabel.setText("File attached  ");
        jPanel5.add(flabel);

        // A blue, underlined HTML label looks like a link; its click handler saves the
        // attachments.
        saveLab.setForeground(new java.awt.Color(0, 0, 255));
        saveLab.setText("<html><u>Save attachments</u></html>");
        saveLab.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveLabMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                saveLabMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                saveLabMouseExited(evt);
            }
        });
        jPanel5.add(saveLab);

        jPanel4.add(jPanel5, BorderLayout.NORTH);

        // The placeholder entries are shown only until setMail installs the real names or hides
        // the panel.
        fileList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", " " };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        fileList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Only double clicks matter here; fileListMouseClicked ignores single clicks.
        fileList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fileListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(fileList);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.add(jPanel4, BorderLayout.EAST);

        add(jPanel1, BorderLayout.NORTH);

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 1, 10, 1));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jToolBar1.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        jToolBar1.setRollover(true);
        // The toolbar buttons start without borders; their enter and exit handlers turn the border
        // on and off to give a rollover effect.
        previous_mail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/left_arrow.gif"))); // NOI18N
        previous_mail.setToolTipText("Previous Mail");
        previous_mail.setBorderPainted(false);
        previous_mail.setFocusPainted(false);
        previous_mail.setFocusable(false);
        previous_mail.setHorizontalTextPosition(SwingConstants.CENTER);
        previous_mail.setVerticalTextPosition(SwingConstants.BOTTOM);
        previous_mail.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                previous_mailMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                previous_mailMouseExited(evt);
            }
        });
        previous_mail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previous_mailActionPerformed(evt);
            }
        });
        jToolBar1.add(previous_mail);

        next_mail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/right_arrow.gif"))); // NOI18N
        next_mail.setToolTipText("Next Mail");
        next_mail.setBorderPainted(false);
        next_mail.setFocusPainted(false);
        next_mail.setFocusable(false);
        next_mail.setHorizontalTextPosition(SwingConstants.CENTER);
        next_mail.setVerticalTextPosition(SwingConstants.BOTTOM);
        next_mail.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                next_mailMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                next_mailMouseExited(evt);
            }
        });
        next_mail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                next_mailActionPerformed(evt);
            }
        });
        jToolBar1.add(next_mail);

        reply.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/redo.gif"))); // NOI18N
        reply.setToolTipText("Reply Mail");
        reply.setBorderPainted(false);
        reply.setFocusPainted(false);
        reply.setFocusable(false);
        reply.setHorizontalTextPosition(SwingConstants.CENTER);
        reply.setVerticalTextPosition(SwingConstants.BOTTOM);
        reply.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                replyMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                replyMouseExited(evt);
            }
        });
        reply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replyActionPerformed(evt);
            }
        });
        jToolBar1.add(reply);

        forward.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/reply.gif"))); // NOI18N
        forward.setToolTipText("Forward Mail");
        forward.setFocusable(false);
        forward.setHorizontalTextPosition(SwingConstants.CENTER);
        forward.setVerticalTextPosition(SwingConstants.BOTTOM);
        forward.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                forwardMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                forwardMouseExited(evt);
            }
        });
        forward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forwardActionPerformed(evt);
            }
        });
        jToolBar1.add(forward);

        jToolBar1.add(jSeparator1);

        trash.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/trash.gif"))); // NOI18N
        trash.setToolTipText("Delete Mail");
        trash.setBorderPainted(false);
        trash.setFocusPainted(false);
        trash.setFocusable(false);
        trash.setHorizontalTextPosition(SwingConstants.CENTER);
        trash.setVerticalTextPosition(SwingConstants.BOTTOM);
        trash.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                trashMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                trashMouseExited(evt);
            }
        });
        trash.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trashActionPerformed(evt);
            }
        });
        jToolBar1.add(trash);

        jPanel2.add(jToolBar1, BorderLayout.NORTH);

        jScrollPane2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // The pane cannot be edited by the user, but forward and reply still insert text into its
        // document from code.
        content.setEditable(false);
        jScrollPane2.setViewportView(content);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Shows the button border while the pointer is over it; the matching exit handler hides it
     * again, and the next/reply/forward/trash pairs below repeat this pattern.
     */
    private void previous_mailMouseEntered(java.awt.event.MouseEvent evt) {
        previous_mail.setBorderPainted(true);
    }

    private void previous_mailMouseExited(java.awt.event.MouseEvent evt) {
        previous_mail.setBorderPainted(false);
    }

    private void next_mailMouseEntered(java.awt.event.MouseEvent evt) {
        next_mail.setBorderPainted(true);
    }

    private void next_mailMouseExited(java.awt.event.MouseEvent evt) {
        next_mail.setBorderPainted(false);
    }

    private void replyMouseEntered(java.awt.event.MouseEvent evt) {
        reply.setBorderPainted(true);
    }

    private void replyMouseExited(java.awt.event.MouseEvent evt) {
        reply.setBorderPainted(false);
    }

    private void forwardMouseEntered(java.awt.event.MouseEvent evt) {
        forward.setBorderPainted(true);
    }

    private void forwardMouseExited(java.awt.event.MouseEvent evt) {
        forward.setBorderPainted(false);
    }

    private void trashMouseEntered(java.awt.event.MouseEvent evt) {
        trash.setBorderPainted(true);
    }

    private void trashMouseExited(java.awt.event.MouseEvent evt) {
        trash.setBorderPainted(false);
    }

    /**
     * Switches to a hand cursor over the save link, and the exit handler restores the default
     * cursor.
     */
    private void saveLabMouseEntered(java.awt.event.MouseEvent evt) {
        saveLab.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void saveLabMouseExited(java.awt.event.MouseEvent evt) {
        saveLab.setCursor(java.awt.Cursor.getDefaultCursor());
    }

    private void next_mailActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void previous_mailActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void trashActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Inserts a header with the other party and the date at the top of the shown body. It then
     * derives the forward subject and a string of attachment paths from the current widgets and
     * mp.
     */
    private void forwardActionPerformed(java.awt.event.ActionEvent evt) {

        StringTokenizer fwdToken=new StringTokenizer(from.getText().trim(),"<");
        String fwdname=fwdToken.nextToken().trim();
        StyledDocument sdoc= content.getStyledDocument();
        String fwdmsg="------Forward Message Details------\n";
        // Received mail names its sender and sent mail names its recipient, using the same label
        // text in both cases.
        if(inbox){
            fwdmsg=fwdmsg+"Sent by: "+fwdname+"\n";
        }else{
            fwdmsg=fwdmsg+"Sent to: "+fwdname+"\n";
        }
        fwdmsg=fwdmsg+"sent date: "+time.getText().trim()+"\n\n";
        try{
        // Offset 0 puts the header above the body. The shown document itself is changed, so each
        // click adds another header; insertion errors are ignored.
        sdoc.insertString(0, fwdmsg, null);
        }catch(Exception e){}
        
        String fwdsubject="FWD: "+subject.getText().trim();
        String fwdattach="";
        // Attachments are considered only when the attachment area is visible, meaning attachfiles
        // was not blank.
        if(jPanel4.isVisible()){
            if(inbox){
                String files="";
                int c=fileList.getModel().getSize();
                // Each list entry is trimmed and followed by ';'. For example, the list [a.txt,
                // b.pdf] gives "a.txt;b.pdf;".
                for(int i=0;i<c;i++){
                    Object obj=fileList.getModel().getElementAt(i);
                    files=files+obj.toString().trim()+";";
                }
                fwdattach=fwdattach+MailMainForm.mailPath+File.separator+"Mail"+File.separator+files;
            }else{
                // For sent mail, mp.path is used as it stands instead of being built from the
                // list.
                fwdattach=mp.path;
            }
            
        }
    }

    /**
     * Inserts an original-message header with the received date at the top of the shown body, then
     * derives a "Re: " subject and an attachment string the same way forward does for received
     * mail.
     */
    private void replyActionPerformed(java.awt.event.ActionEvent evt) {
        StyledDocument sdoc= content.getStyledDocument();
        // The four leading newlines leave blank lines above the header once it is inserted at
        // offset 0.
        String Remsg="\n\n\n\n------Original Message Details------\n";
        Remsg=Remsg+"Received date: "+time.getText().trim()+"\n\n";
        try{
            sdoc.insertString(0, Remsg, null);
        }catch(Exception e){}

        String Resubject="Re: "+subject.getText().trim();
        String Reattach="";
        if(jPanel4.isVisible()){
                String files="";
                int c=fileList.getModel().getSize();
                for(int i=0;i<c;i++){
                    Object obj=fileList.getModel().getElementAt(i);
                    files=files+obj.toString().trim()+";";
                }
                // Reply is shown only for received mail, so the attachment folder is always
                // mailPath plus "Mail".
                Reattach=Reattach+MailMainForm.mailPath+File.separator+"Mail"+File.separator+files;
        }

    }

    /**
     * On a left click, opens one modal Save dialog per attachment, one after another, and copies
     * each source file to the chosen place. Received mail reads its files from mailPath plus
     * "Mail", and sent mail reads from mp.filepath.
     */
    private void saveLabMouseClicked(java.awt.event.MouseEvent evt) {
        if(SwingUtilities.isLeftMouseButton(evt)){
            String filepath="";
            if(inbox){
                filepath=MailMainForm.mailPath+File.separator+"Mail";
            }else{
                filepath=mp.filepath;
            }
            int c=fileList.getModel().getSize();
            for(int i=0;i<c;i++){
                String fname=fileList.getModel().getElementAt(i).toString();
		// Each dialog is suggested the attachment's own name as the default file name.
		FileDialog fd=new FileDialog(frame,"Save", FileDialog.SAVE);
		fd.setFile(fname);
		fd.setVisible(true);
		String savefile=fd.getFile();
                // When the dialog returns no name, this attachment is skipped.
                if(savefile==null){
                    continue;
                }else{
                    // If the chosen name has no '.', the original extension is added. For example,
                    // with fname "report.pdf", typing "q1" saves as "q1.pdf" while "q1.txt" is
                    // kept as typed. An fname with no '.' leaves the chosen name unchanged.
                    int index=savefile.lastIndexOf(".");
                    if(index==-1){
                    index=fname.lastIndexOf(".");
                        if(index!=-1){
                            String s2=fname.substring(index+1,fname.length());
                            savefile=savefile+"."+s2;
                        }
                    }
                }
                String savePath=fd.getDirectory();

                FileOutputStream fos=null;
                FileInputStream fis=null;
                try{
                    fis=new FileInputStream(filepath+File.separator+fname);
                    // The whole file goes into one buffer sized by available() and is filled with
                    // a single read call before the target is opened.
                    byte[] buffer=new byte[fis.available()];
                    fis.read(buffer);

                    fos=new FileOutputStream(savePath+File.separator+savefile);
                    fos.write(buffer);
                }catch(Exception e){
                    JOptionPane.showMessageDialog(this, "Unable to save attachment " + fname, "Output Messenger", JOptionPane.ERROR_MESSAGE);
                }finally{
                    // Each stream is closed in its own try, so an exception from one close,
                    // including a stream that was never opened, does not skip the other.
                    try{
                        fos.close();
                    }catch(Exception e){}
                    try{
                        fis.close();
                    }catch(Exception e){}
                }
            }
        }
    }

    /**
     * Shows the popup only when userathost holds more than one ';'-separated entry. Each name from
     * dname, split on ';', gets one row with a read or unread icon taken from the flag at the same
     * position.
     */
    private void read_labMouseEntered(java.awt.event.MouseEvent evt) {
        String []display_name=mp.dname.split(";");
        StringTokenizer token=new StringTokenizer(mp.userathost.trim(),";");
        int count=token.countTokens();
        if(count>1){
            Font f1=new java.awt.Font("Arial",java.awt.Font.PLAIN,12);
            int row=0;
            // row is count/2 rounded up. For example, 5 entries give 3 rows, and GridLayout then
            // places the 5 panels in 2 columns; 4 entries give 2 rows.
            int mod=count%2;
            if(mod==1){
                row=count/2+1;
            }else{
                row=count/2;
            }
            Vector read_val=new Vector();
            // The flags are collected in order so that read_val.get(i) matches display_name[i].
            // Each entry must have both '|'-separated parts, or nextToken throws.
            while(token.hasMoreTokens()){
                 String str=token.nextToken().trim();
                 StringTokenizer token1 =new StringTokenizer(str,"||");
                 String str1=token1.nextToken();
                 String str2=token1.nextToken();
                 read_val.add(str2);
             }
             JPanel mainPanel=new JPanel(new GridLayout(row,1));
             int size=0;
             int pos=0;
            for(int i=0; i<display_name.length;i++){
                JLabel lab=new JLabel(display_name[i]);
                lab.setFont(f1);
                JLabel img_lab=new JLabel();
                if(read_val.get(i).toString().trim().equals("R")){
                    ImageIcon img=new ImageIcon(getClass().getResource("/Image/mail_openbox.gif"));
                    img_lab.setIcon(img);
                }else{
                    ImageIcon img=new ImageIcon(getClass().getResource("/Image/mail_unread.gif"));
                    img_lab.setIcon(img);
                }
                JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(img_lab);
                panel.add(lab);
                mainPanel.add(panel);
                // pos tracks the widest single row panel, and size grows by 20 pixels per name to
                // give the popup height.
                if(pos<panel.getPreferredSize().width){
                    pos=panel.getPreferredSize().width;
                }
                size=size+20;
            }
            mainPanel.setBorder(BorderFactory.createEtchedBorder(1));
            win.setBackground(Color.white);
            // The previous hover's panel is removed so that the reused window shows only the
            // current mail's list.
            win.getContentPane().removeAll();
            win.getContentPane().add(mainPanel);
           // The popup opens 15 pixels below the icon's screen position and is twice the widest
           // row in width, to fit two columns. For example, 3 names with a widest row of 120 give
           // a 240 by 60 window.
           win.setBounds(read_lab.getLocationOnScreen().x,read_lab.getLocationOnScreen().y+15,pos+pos,size);
            win.setVisible(true);
        }
    }

    /**
     * Hides the popup without disposing of it, so the next hover can reuse the same window.
     */
    private void read_labMouseExited(java.awt.event.MouseEvent evt) {
        win.setVisible(false);
    }

    /**
     * A double left click passes the full path of the selected attachment, folder plus separator
     * plus trimmed name, to OpenBrowser.OpenFile. Received mail uses mailPath plus "Mail", and
     * sent mail uses mp.filepath.
     */
    private void fileListMouseClicked(java.awt.event.MouseEvent evt) {
        if(SwingUtilities.isLeftMouseButton(evt)){
            if(evt.getClickCount()==2){
                String filePath="";
                if(inbox){
                    filePath=MailMainForm.mailPath+File.separator+"Mail";
                }else{
                    filePath=mp.filepath;
                }
                String fname=fileList.getSelectedValue().toString().trim();
                new OpenBrowser().OpenFile(filePath.trim()+File.separator+fname);
            }
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JTextPane content;
    private javax.swing.JLabel flabel;
    /**
     * Holds the attachment names as shown. Saving, opening, forwarding and replying all read file
     * names from its model.
     */
    private javax.swing.JList fileList;
    private javax.swing.JButton forward;
    /**
     * Besides being displayed, its text is read back by the forward handler to get the other
     * party's name.
     */
    private javax.swing.JLabel from;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    /**
     * The attachment area. Its visibility, set in setMail, is what forward and reply check to
     * decide whether there are attachments.
     */
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton next_mail;
    private javax.swing.JButton previous_mail;
    private javax.swing.JLabel read_lab;
    private javax.swing.JButton reply;
    private javax.swing.JLabel saveLab;
    private javax.swing.JLabel subject;
    private javax.swing.JLabel subjectlabel;
    private javax.swing.JLabel time;
    private javax.swing.JLabel timelabel;
    private javax.swing.JButton trash;
    // End of variables declaration

}
