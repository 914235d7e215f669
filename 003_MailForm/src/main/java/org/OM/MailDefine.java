/*
 * Abstract mail panel that lays out a toolbar strip with "new" and "delete" icons across its top
 * and leaves inbox and sent loading and repainting to subclasses. initComponents nests panels so
 * the icons sit left-aligned in a light grey bar with an empty panel to their right. The icons'
 * label names act as an enable flag: hovering an icon named "Enable" shows a hand cursor and
 * tooltip, any other name shows neither. A left click on the new icon calls addMail on the object
 * given to setMailObj, which must be set before that click.
 */
package org.OM;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

public abstract class MailDefine extends javax.swing.JPanel {

    public boolean inbox = true;
    private MailInterface mailObj;
    

    /** Creates new form MailDefine */
    public MailDefine() {
        
        initComponents();
    }

    /**
     * Can be called again at any time; each click reads the current value.
     */
    public void setMailObj(MailInterface mailObj){
        this.mailObj = mailObj;
    }
    
    public abstract void loadSentMails();

    public abstract void loadInboxMails();

    public abstract void formRepaint();

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel7 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        mail_new = new javax.swing.JLabel();
        mail_delete = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        // The 30-pixel preferred height fixes the strip's height, since the NORTH slot it ends up
        // in honours preferred height; the width comes from the parent.
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 30));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(245, 245, 245));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        mail_new.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/add.png"))); // NOI18N
        mail_new.setToolTipText("New Mail");
        // Starts enabled; the tooltip set above is also reset to this text on every enabled hover.
        mail_new.setName("Enable"); // NOI18N
        mail_new.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mail_newMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                mail_newMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                mail_newMouseExited(evt);
            }
        });
        jPanel4.add(mail_new);

        mail_delete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/delete.png"))); // NOI18N
        mail_delete.setToolTipText("Delete Mail");
        // Same flag as the new icon; as mail_delete is public, code outside this class can change
        // it. Only hover handling is attached here, no click handler.
        mail_delete.setName("Enable"); // NOI18N
        mail_delete.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                mail_deleteMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                mail_deleteMouseExited(evt);
            }
        });
        jPanel4.add(mail_delete);

        // The icons fill the centre of the grey bar, and jPanel3 takes its right edge at its
        // preferred width.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));

        jPanel2.add(jPanel3, java.awt.BorderLayout.EAST);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel7.add(jPanel6, java.awt.BorderLayout.NORTH);

        // The whole toolbar sits at the panel's top, leaving CENTER and the other regions free.
        add(jPanel7, java.awt.BorderLayout.NORTH);
    }
    private void mail_newMouseClicked(java.awt.event.MouseEvent evt){
        // Right and middle clicks are ignored.
        if(SwingUtilities.isLeftMouseButton(evt))
        {
            mailObj.addMail();
        }
    }
    private void mail_newMouseEntered(java.awt.event.MouseEvent evt) {
        // The trim makes a name with surrounding spaces, such as " Enable ", still count as
        // enabled.
        if(mail_new.getName().trim().equals("Enable"))
            {
                mail_new.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                mail_new.setToolTipText("New Mail");
            }
              else
                {
                    mail_new.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // Clearing the tooltip hides it while the icon is not named "Enable".
                    mail_new.setToolTipText("");
                }
    }
   private void mail_newMouseExited(java.awt.event.MouseEvent evt) {
        // Leaving the icon always restores the default cursor, whatever the flag.
        mail_new.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
   private void mail_deleteMouseEntered(java.awt.event.MouseEvent evt) {
        if(mail_delete.getName().trim().equals("Enable"))
        {
            mail_delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            mail_delete.setToolTipText("Delete Mail");
        }
        else
        {
            mail_delete.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            mail_delete.setToolTipText("");
        }
    }
   private void mail_deleteMouseExited(java.awt.event.MouseEvent evt) {
        mail_delete.setCursor(Cursor.getDefaultCursor());
    }
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Public and empty, so other code can place components at the bar's right edge.
     */
    public javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    public javax.swing.JLabel mail_delete;
    private javax.swing.JLabel mail_new;
}
