package Setting;

/**
 * This class is for setting other options.
 */
public class Other extends javax.swing.JPanel {

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;

    /** Creates new form Other */
    public Other() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // jPanel1 holds the two labels left-aligned, with 10 px horizontal and 5 px vertical gaps.
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        jLabel1.setText("jLabel1");
        jPanel1.add(jLabel1);

        jLabel2.setText("Other Options");
        jPanel1.add(jLabel2);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        // jPanel2 fills the space below the labels.
        add(jPanel2, java.awt.BorderLayout.CENTER);

    }
}
