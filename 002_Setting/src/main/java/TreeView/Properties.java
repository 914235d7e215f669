/*
 * Builds a white, absolutely positioned profile panel that shows a contact's name, host, e-mail,
 * phone, photo and a read-only Date/Time/Status table. Callers fill it through setProperty, which
 * sets the text labels and calls setPhoto, and through setHistory, which parses a pipe-separated
 * history string into table rows. Both fill methods write into components created by
 * initComponents, so the constructor must run it first. The e-mail label opens a mailto link using
 * the mailId that setProperty stores.
 */
package TreeView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class Properties extends JPanel {

    private String mailId;

    public Properties() {
        initComponents();
    }

    /**
     * Fits the image inside a 120 by 120 box and keeps its aspect ratio by using the smaller axis
     * factor; for example, 240 by 120 gives factors 0.5 and 1.0, so the scale is 0.5 and the
     * result is 120 by 60.
     */
    public Image resize(BufferedImage img) {
        double scaleW = 120.0 / img.getWidth(null);
        double scaleH = 120.0 / img.getHeight(null);
        double scale = (scaleW < scaleH) ? scaleW : scaleH; // (condition) ? true : false
        int width = (int) (img.getWidth(null) * scale);
        int height = (int) (img.getHeight(null) * scale);
        return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    /**
     * A stored photo is shown at its own size, and faded when the status is F; without one, a
     * bundled default image is copied into an RGB buffer so that resize can scale it.
     */
    private void setPhoto(UserRecord rec) {
        BufferedImage img = rec.getMaxPhoto();
        if(img != null) {
            if(rec.getStatus().equalsIgnoreCase("F")) {
                // Each colour sample becomes the sample times about 0.7, plus 65, so 0 becomes 65
                // and 255 becomes about 243, which lightens the picture.
                RescaleOp brighterOp = new RescaleOp(0.6999999f, 65f, null);
                BufferedImage dest = brighterOp.filter(img, null);
                photo.setIcon(new ImageIcon(dest));
            }else {
                photo.setIcon(new ImageIcon(img));
            }
        }
        else {
            // BufferedImage to Image
            ImageIcon userPhoto = new ImageIcon(getClass().getResource("/Image/Male_online.png")); // Loads the default image.
            Image PhotoImage = userPhoto.getImage();
            // The copy is needed because resize takes a BufferedImage rather than a plain Image.
            BufferedImage buffered = new BufferedImage(PhotoImage.getWidth(null), PhotoImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics bg = buffered.getGraphics();
            bg.drawImage(PhotoImage, 0, 0, null);
            bg.dispose();

            photo.setIcon(new ImageIcon(resize(buffered)));
        }
    }

    // Helper method to set status history
    protected void setHistory(String history) {
        // Each pipe-separated entry holds three caret-separated fields: a slash-separated date, a
        // time and a status. The date parts are reordered second, third, first, and rows are keyed
        // by a running count.
        DefaultTableModel dm = (DefaultTableModel) statusHistory.getModel();
        StringTokenizer token = new StringTokenizer(history, "|"); // History string.
        String previous = "";
        HashMap<Integer, String> historyMap = new HashMap<>();
        int count = 0;

        HashMap<Integer, Vector> hMap = new HashMap<>();

        while(token.hasMoreTokens()) {
            String status = token.nextToken();
            String[] split = status.split("\\^");	//Date^Time^Status
            String[] temp = split[0].split("/");
            String historyDate = temp[1] + "/" + temp[2] + "/" + temp[0];
            Vector v = new Vector();
            v.add(historyDate);
            // The time is rebuilt from the hour, the minute and the word after the seconds, so
            // 10:30:45 AM becomes 10:30 AM; the loop expects tokens in groups of three.
            StringTokenizer tokenizer = new StringTokenizer(split[1].trim(), ":");	// Time
            String time = "";
            while(tokenizer.hasMoreTokens()) {
                time = tokenizer.nextToken() + ":";
                time += tokenizer.nextToken() + " ";
                String[] str = tokenizer.nextToken().split(" ");
                time += str[1];
            }
            v.add(time);
            // The key joins the raw date field with the shortened time, so entries that differ
            // only in seconds compare equal.
            String current = split[0] + " " + time;
            if(!current.equalsIgnoreCase(previous)) {
                previous = current;
                count += 1;
                v.add(split[2]);
                hMap.put(count, v);
                historyMap.put(count, current);
            }
            else {	//remove duplicate
                hMap.remove(count);
                historyMap.remove(count);
                count -= 1;
                previous = historyMap.get(count);
            }
        }
        // Rows are appended in the order the HashMap iterator yields its entries.
        for (Iterator it = hMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Vector v = (Vector) entry.getValue();
            dm.insertRow(dm.getRowCount(), v);
        }
    }

    // Helper method to set user information.
    protected void setProperty(UserRecord rec) {

        String _email = rec.getEMail();
        String ph = rec.getPhone();

        // With no e-mail but a phone number, the e-mail label is hidden and the phone label moves
        // up into its slot at y 60; if both are empty, the layout stays unchanged.
        if(_email.trim().equals("")) {
            if(!ph.trim().equals("")) {
                email.setVisible(false);
                phone.setBounds(130, 60, 270, 20);
            }
        }

        name.setText(rec.getName()); //NAME
        // mailId keeps the raw address for the click handler, because the label text carries
        // underline markup.
        mailId = _email;
        email.setText("<html><u>" + _email + "</u></html>"); //EMAIL
        phone.setText(ph); //PHONE
        String hostName = rec.getHostName().trim();
        // Shown as user@HOST (ip), with the host name trimmed and upper-cased.
        host.setText(rec.getUserName() + "@" + hostName.toUpperCase() + " (" + rec.getHostIp() + ")"); //HOST
        setPhoto(rec);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        name = new JLabel();
        host = new JLabel();
        jSeparator1 = new JSeparator();
        email = new JLabel();
        phone = new JLabel();
        jLabel15 = new JLabel();
        jScrollPane1 = new JScrollPane();
        statusHistory = new JTable();
        photo = new JLabel();

        setBackground(new Color(255, 255, 255));
        // With a null layout, every component is placed by the setBounds calls below.
        setLayout(null);

        name.setFont(new Font("Segoe UI", 0, 16));
        add(name);
        name.setBounds(130, 10, 270, 20);

        host.setFont(new Font("Segoe UI", 0, 12));
        add(host);
        host.setBounds(130, 35, 270, 20);

        jSeparator1.setForeground(new Color(229, 240, 248));
        add(jSeparator1);
        jSeparator1.setBounds(5, 135, 390, 1);

        email.setFont(new Font("Segoe UI", 0, 12));
        email.setForeground(new Color(0, 0, 255));
        email.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                emailMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                emailMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                emailMouseExited(evt);
            }
        });
        add(email);
        email.setBounds(130, 60, 270, 20);

        phone.setFont(new Font("Segoe UI", 0, 12));
        add(phone);
        phone.setBounds(130, 85, 270, 20);

        jLabel15.setFont(new Font("Segoe UI", 0, 11));
        jLabel15.setText("Status History");
        add(jLabel15);
        jLabel15.setBounds(10, 140, 100, 20);

        statusHistory.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        statusHistory.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Date", "Time", "Status"
            }
        ) {
            // All three columns return false, so no cell can be edited.
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        statusHistory.setFillsViewportHeight(true);
        statusHistory.setShowHorizontalLines(false);
        statusHistory.setShowVerticalLines(false);
        jScrollPane1.setViewportView(statusHistory);

        add(jScrollPane1);
        jScrollPane1.setBounds(10, 165, 390, 170);

        photo.setHorizontalAlignment(SwingConstants.CENTER);
        photo.setBorder(BorderFactory.createLineBorder(new Color(100, 100, 100)));
        add(photo);
        // The 122-pixel label leaves room for a photo of up to 120 pixels plus the one-pixel line
        // border on each side.
        photo.setBounds(5, 5, 122, 122);
    }// </editor-fold>                       

    private void emailMouseClicked(MouseEvent evt) {                                   
        // SEND E-MAIL
        try {
            // Opens the system mail client addressed to mailId; any failure is only printed.
            Desktop.getDesktop().mail(new URI("mailto:" + mailId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }                                  

    /**
     * The hand cursor on enter, and the default cursor on exit, mark the e-mail label as
     * clickable.
     */
    private void emailMouseEntered(MouseEvent evt) {                                   
        email.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }                                  

    private void emailMouseExited(MouseEvent evt) {                                  
        email.setCursor(Cursor.getDefaultCursor());
    }                                 


    // Variables declaration - do not modify
    private JLabel email;
    private JLabel host;
    private JLabel jLabel15;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel name;
    private JLabel phone;
    private JLabel photo;
    private JTable statusHistory;
    // End of variables declaration
}
