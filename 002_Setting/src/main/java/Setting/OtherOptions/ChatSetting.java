/*
 * Loads three chat preferences from PluginMain into two check boxes and a history combo box. On
 * save() it writes back each one whose on-screen value differs from the stored value. Each
 * differing value goes through its setter and then its own write call. There is no change flag;
 * the comparison alone decides, so settings that match are not rewritten.
 */
package Setting.OtherOptions;

import SyteNia.PluginMain;

import javax.swing.JPanel;

public class ChatSetting extends JPanel
{
    private PluginMain mainObj;
    
    
    public ChatSetting(PluginMain mainObj)
    {
        this.mainObj = mainObj;
        initComponents();
        
        boolean isChecked = mainObj.getChatIdle();
        chkChat.setSelected(isChecked);        
        
        isChecked = mainObj.getMsgBottom();
        chkBottom.setSelected(isChecked);

        // The stored text is matched case-insensitively against the five combo items in model
        // order. Text that matches none leaves the combo on its first item, None, which
        // DefaultComboBoxModel selects when it is built from a non-empty array.
        String text = mainObj.getDefaultHistory();       
        if(text.equalsIgnoreCase("None"))
            chatHistory.setSelectedIndex(0);
        else if(text.equalsIgnoreCase("Today"))
            chatHistory.setSelectedIndex(1);
        else if(text.equalsIgnoreCase("From Yesterday"))
            chatHistory.setSelectedIndex(2);
        else if(text.equalsIgnoreCase("Last 3 Days"))
            chatHistory.setSelectedIndex(3);
        else if(text.equalsIgnoreCase("Last 7 Days"))
            chatHistory.setSelectedIndex(4);
    }
    
    public void save()
    {
        boolean chatIdle = chkChat.isSelected();
        // Compared with the current stored value, so saving twice with no edits writes nothing the
        // second time.
        if(mainObj.getChatIdle() != chatIdle)
        {
            mainObj.setChatIdle(chatIdle);
            mainObj.writeChatIdleSetting();
        }
        
        boolean chatBottom = chkBottom.isSelected();
        if(mainObj.getMsgBottom() != chatBottom)
        {
            mainObj.setMsgBottom(chatBottom);
            mainObj.writeChatBottomSetting();
        }
        
        // The item text itself is stored, so the kept value is one of the five model strings, such
        // as "Last 3 Days".
        String historyDate = chatHistory.getSelectedItem().toString();
        // Case-insensitive, matching the load step: a stored "today" with Today selected counts as
        // unchanged and is not rewritten.
        if(!mainObj.getDefaultHistory().equalsIgnoreCase(historyDate))
        {
            mainObj.setDefaultHistory(historyDate);
            mainObj.writeDefaultHistory();
        }
    }
    
    
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        chkChat = new javax.swing.JCheckBox();
        historyLabel = new javax.swing.JLabel();
        chatHistory = new javax.swing.JComboBox<>();
        chkBottom = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        titleLabel.setFont(new java.awt.Font("Segoe UI", 0, 15));
        titleLabel.setForeground(new java.awt.Color(20, 99, 158));
        titleLabel.setText("Chat");
        add(titleLabel);
        titleLabel.setBounds(20, 10, 190, 20);

        chkChat.setBackground(new java.awt.Color(255, 255, 255));
        chkChat.setFont(new java.awt.Font("Segoe UI", 0, 12));
        chkChat.setText("Minimize chat window while I'm \"Idle\"");
        add(chkChat);
        chkChat.setBounds(20, 50, 330, 20);

        historyLabel.setFont(new java.awt.Font("Segoe UI", 0, 12));
        historyLabel.setText("Chat History default date");
        add(historyLabel);
        historyLabel.setBounds(25, 80, 150, 20);

        chatHistory.setFont(new java.awt.Font("Segoe UI", 0, 12));
        chatHistory.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Today", "From Yesterday", "Last 3 Days", "Last 7 Days" }));
        add(chatHistory);
        chatHistory.setBounds(180, 80, 140, 22);

        chkBottom.setBackground(new java.awt.Color(255, 255, 255));
        chkBottom.setFont(new java.awt.Font("Segoe UI", 0, 12));
        chkBottom.setText("Show new messages at the right bottom of the screen");
        add(chkBottom);
        chkBottom.setBounds(20, 110, 380, 20);
    }// </editor-fold> 

    /**
     * Items are index-aligned with the constructor's branches: 0 is None, up to 4, which is Last 7
     * Days.
     */
    private javax.swing.JComboBox chatHistory;
    private javax.swing.JCheckBox chkBottom;
    private javax.swing.JCheckBox chkChat;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel historyLabel;    
}
