/*
 * Builds the personal-details page of the settings window. It shows the current user's name and
 * group as labels, editable email and phone fields, a photo frame, a contact-list picture toggle,
 * a window-view chooser and a change-password link. The constructor fills these from the plugin
 * main object and the user list, then places a PhotoFrame and its toolbar. Key presses and combo
 * changes only raise the emailChange and viewChange flags, and saveDetails later sends just the
 * flagged data. savePhoto, closePhotoForm and closePreviewWindow pass through to the frame.
 */
package Setting.Display;

import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.PluginMain;

import Setting.SettingsInterface;

import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UserDetail extends javax.swing.JPanel {

    /**
     * Current user's record. It may be null, in which case the labels and fields stay empty and
     * the frame starts without a photo.
     */
    private UserRecord cUser;
    private PhotoFrame pframe;
    private SettingsInterface settingInst;
    /**
     * Set by a key press in either the email or the phone field. saveDetails reads it but does not
     * clear it; setPersonalDetailsChange does.
     */
    private boolean emailChange=false;
    private boolean viewChange=false;
    /**
     * When true, emailFocusLost skips validation entirely.
     */
    private boolean isCancel=false;
    private PluginMain mainObj;
    
    public UserDetail(PluginMain mainObj,UserAccess userList,SettingsInterface settingInst) {
        this.mainObj=mainObj;
        this.settingInst=settingInst;
        this.cUser=mainObj.getCurrentUserRecord();
        // initComponents must run first, since every following step uses the widgets it creates.
        initComponents();
        // The checkbox means "show", so its state is the inverse of hideProfilePicture.
        if(userList.hideProfilePicture())
            profilePhoto.setSelected(false);
        else
            profilePhoto.setSelected(true);
        if(!mainObj.isPhoneChange())
            phone.setEnabled(false);
        if(!mainObj.isChangePassword())
            changePassword.setVisible(false);
        // HTML underlining makes the label look like a link.
        changePassword.setText("<html><u>"+"Change Password"+"</u></html>");
        setUserDetail();
        if(cUser!=null)
            pframe=new PhotoFrame(cUser.getMaxPhoto(),mainObj,settingInst,true);
        else
            pframe=new PhotoFrame(null,mainObj,settingInst,true);
        // The item listener is already attached, so moving to index 1 here fires it and sets
        // viewChange. As a result, the next saveDetails sends the view choice.
        if(mainObj.getView())
            OMView.setSelectedIndex(1);
        // The toolbar sits at y 200 beside the Photo label, and the frame sits 25 pixels lower.
        // Adding the toolbar here moves it out of the frame, since a Swing component can have only
        // one parent.
        pframe.panel.setBounds(130,200,50,20);
        add(pframe.panel);
        pframe.setBounds(130,225,120,120);
        add(pframe);
    }

    private void setUserDetail(){
        if(cUser!=null){
            displayname.setText(cUser.getName());
            groupname.setText(cUser.getGroupName());
            email.setText(cUser.getEMail());
            phone.setText(cUser.getPhone());
        }
    }
    
    public void setCancel(boolean isCancel){
        this.isCancel=isCancel;
    }
    
    public void closePhotoForm(){
        pframe.closePhotoForm();
    }
    
    public void setUserPhoto(BufferedImage image){
        pframe.setUserImage(image);
    }

    /**
     * Email and phone are sent together, both trimmed, whenever either field saw a key press.
     */
    public void saveDetails(){
        if(emailChange){
            String mail=email.getText().trim();
            String pno=phone.getText().trim();
            mainObj.sendPersonalDetails(mail,pno);
        }
        if(viewChange){
            // viewChange is cleared before the send, so a second call sends nothing until the
            // combo changes again. Index 0 (Popup) maps to false and index 1 (Tabbed) maps to
            // true.
            viewChange=false;
            if(OMView.getSelectedIndex()==0)
                mainObj.omViewChange(false);
            else
                mainObj.omViewChange(true);
        }
    }
    
    public void savePhoto(){
        pframe.save();
    }
    
    /**
     * Dropping the reference makes the frame's next photo pick create a new viewer.
     */
    public void closePreviewWindow(){
        pframe.photoViewer=null;
    }
    
    /**
     * True means the picture should be shown in the contacts list.
     */
    public boolean getProfilePhoto(){
        return profilePhoto.isSelected();
    }
    
    public boolean getPersonalDetailsChange(){
        return emailChange;
    }
    
    /**
     * Lets the caller clear emailChange once the details have been sent.
     */
    public void setPersonalDetailsChange(){
        emailChange=false;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        email= new javax.swing.JTextField();
        lblphone = new javax.swing.JLabel();
        phone = new javax.swing.JTextField();
        profilePhoto = new javax.swing.JCheckBox();
        jLabel7 = new javax.swing.JLabel();
        OMView = new javax.swing.JComboBox();
        displayname = new javax.swing.JLabel();
        groupname = new javax.swing.JLabel();
        changePassword = new javax.swing.JLabel();

        // Null layout: every widget below is placed by the bounds set right after it is added.
        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 15)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(20, 99, 158));
        jLabel1.setText("Display Options");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 250, 25);

        jLabel2.setFont(new java.awt.Font("Segoe UI", 0, 11)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(160, 160, 160));
        jLabel2.setText("Specify your details");
        add(jLabel2);
        jLabel2.setBounds(20, 50, 250, 20);

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        jLabel3.setText("Display Name:");
        add(jLabel3);
        jLabel3.setBounds(20, 80, 100, 20);

        jLabel4.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        jLabel4.setText("Group Name:");
        add(jLabel4);
        jLabel4.setBounds(20, 110, 100, 20);

        jLabel5.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        jLabel5.setText("Photo:");
        add(jLabel5);
        jLabel5.setBounds(20, 200, 100, 20);

        jLabel6.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        jLabel6.setText("Email:");
        add(jLabel6);
        jLabel6.setBounds(20, 140, 100, 20);

        email.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        email.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                emailFocusLost(evt);
            }
        });
        email.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                emailKeyPressed(evt);
            }
        });
        add(email);
        email.setBounds(130, 140, 200, 20);

        lblphone.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        lblphone.setText("Phone:");
        add(lblphone);
        lblphone.setBounds(20, 170, 100, 20);

        phone.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        phone.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                phoneKeyPressed(evt);
            }
        });
        add(phone);
        phone.setBounds(130, 170, 200, 20);

        profilePhoto.setBackground(new java.awt.Color(255, 255, 255));
        profilePhoto.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        // Starts checked; the constructor then sets it from the user list.
        profilePhoto.setSelected(true);
        profilePhoto.setText("Show Profile Picture in Contacts List");
        profilePhoto.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                profilePhotoMouseClicked(evt);
            }
        });
        // A keyboard toggle fires no mouse click.
        profilePhoto.addActionListener(e -> settingInst.setHideProfile());
        add(profilePhoto);
        profilePhoto.setBounds(20, 345, 320, 20);

        jLabel7.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        jLabel7.setText("Window View:");
        add(jLabel7);
        jLabel7.setBounds(20, 380, 90, 20);

        OMView.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        // The index order matters: saveDetails and the constructor both treat 0 as Popup and 1 as
        // Tabbed.
        OMView.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Popup","Tabbed" }));
        OMView.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                OMViewItemStateChanged(evt);
            }
        });
        add(OMView);
        OMView.setBounds(120, 380, 130, 22);

        displayname.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        add(displayname);
        displayname.setBounds(130, 80, 200, 20);

        groupname.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        add(groupname);
        groupname.setBounds(130, 110, 200, 20);

        changePassword.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        changePassword.setForeground(new java.awt.Color(0, 0, 255));
        // Placeholder text; the constructor replaces it with the underlined link text.
        changePassword.setText("jLabel8");
        changePassword.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                changePasswordMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                changePasswordMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                changePasswordMouseExited(evt);
            }
        });
        add(changePassword);
        changePassword.setBounds(20, 420, 130, 20);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Tells the settings instance that the hide-picture choice changed; getProfilePhoto reports
     * the resulting checkbox state.
     */
    private void profilePhotoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_profilePhotoMouseClicked
        settingInst.setHideProfile();
    }//GEN-LAST:event_profilePhotoMouseClicked

    private void emailKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_emailKeyPressed
        emailChange=true;
    }//GEN-LAST:event_emailKeyPressed

    /**
     * The phone field raises the same flag as email, because saveDetails sends both values in one
     * call.
     */
    private void phoneKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_phoneKeyPressed
        emailChange=true;
    }//GEN-LAST:event_phoneKeyPressed

    /**
     * Fires for both the deselected and the selected item of a change; setting the flag twice has
     * no further effect.
     */
    private void OMViewItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_OMViewItemStateChanged
        viewChange=true;
    }//GEN-LAST:event_OMViewItemStateChanged

    private void emailFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_emailFocusLost
        // While cancelling, no dialog is shown. An empty field is accepted as is.
        if(!isCancel){
            String emailAddress=email.getText().trim();
            if(!emailAddress.equals("")){
                String regex="^[(a-zA-Z-0-9-\\_\\+\\.)]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$";
                Pattern regexPattern=Pattern.compile(regex);
                Matcher regMatcher= regexPattern.matcher(emailAddress);
                // On a mismatch, the field is emptied and focus is sent back to it. setText fires
                // no key event, so the clearing itself does not raise emailChange.
                if(!regMatcher.matches()){
                    JOptionPane.showMessageDialog(null,"Please enter a valid email address", "Output Messenger",JOptionPane.INFORMATION_MESSAGE);
                    email.setText("");
                    email.requestFocus();
                }
            }
        }
    }//GEN-LAST:event_emailFocusLost

    /**
     * Shows a hand cursor while the pointer is over the link; the exit handler restores the
     * default cursor.
     */
    private void changePasswordMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_changePasswordMouseEntered
        changePassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_changePasswordMouseEntered

    private void changePasswordMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_changePasswordMouseExited
        changePassword.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_changePasswordMouseExited

    /**
     * Opens the change-password dialog, owned by the settings form and carrying the window icon,
     * and gives it the plugin main object before showing it.
     */
    private void changePasswordMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_changePasswordMouseClicked
        ImageIcon formIcon=new ImageIcon(getClass().getResource("/Image/om.png"));
        ChangePassword obj=new ChangePassword(settingInst.getSettingsForm(),false,"Change Password - Output Messenger",formIcon);
        obj.setPluginMain(mainObj);
        obj.setVisible(true);
    }//GEN-LAST:event_changePasswordMouseClicked

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JComboBox OMView;
    private javax.swing.JLabel changePassword;
    private javax.swing.JLabel displayname;
    private javax.swing.JTextField email;
    private javax.swing.JLabel groupname;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel lblphone;
    private javax.swing.JTextField phone;
    private javax.swing.JCheckBox profilePhoto;
    // End of variables declaration//GEN-END:variables
    
}
