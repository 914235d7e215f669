package Log;

import DataStore.DBConnection;

import Log.Clear.ClearForm;

import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.PluginMain;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

/**
 * Log viewer window. run() builds the panel and the user list on a new thread, then loads entries
 * through LogLoad.
 */
public class LogForm extends OutputForm implements WindowListener,ClearInterface,Runnable{

    private LogPanel pnlObj;
    private LogLoad loading;
    /**
     * dropDownSelected starts as "Today", matching the date load() sets, so the date is resent
     * only when the selection changes.
     */
    private String dropDownSelected = "Today", selectedUser, search;
    private LogBean currentUser;
    private UserAccess accessUser;
    private ClearForm clearInstance;
    private DBConnection dbConnection;
    private PluginMain mainObj;

    public LogForm(UserAccess accessUser,DBConnection dbConnection,PluginMain mainObj,ImageIcon formIcon,String selectedUser,String search){
        super("View Log","View Log - Ouput Messenger",false,formIcon);
        this.search = search;
        this.mainObj = mainObj;
        this.accessUser = accessUser;
        this.dbConnection = dbConnection;
        this.selectedUser = selectedUser;
    }

    private void clear(){
        if(clearInstance==null){
            ImageIcon formImage = new ImageIcon(this.getClass().getResource("/Image/om.png"));
            // Created once, offset from this window; later clicks only show it again.
            clearInstance = new ClearForm(getX()+20,getY()+40,dbConnection,formImage,this);
        }else
            clearInstance.setVisible(true);
    }

    private void load(){
        loading = new LogLoad(dbConnection,pnlObj,accessUser);
        loading.setSelectedDate("Today");
        // A preselected user goes through searchLog so the user filter and search text apply;
        // otherwise the default load runs.
        if(!selectedUser.trim().equals(""))
            searchLog();
        else
            loading.startProcess();
    }

    public void startProcess(){
        Thread t = new Thread(this);
        t.start();
    }

    public void run(){
        setOutputSize(0,0,550,400,550,400);
        pnlObj = new LogPanel(mainObj);
        setContentPanel(pnlObj);
        int currentUserId = Integer.parseInt(accessUser.getUserId());
        LogBean selectedBean = null;
        Map userMap = accessUser.getUserMap();
        Iterator iterate = userMap.entrySet().iterator();
        // Sorted by name via LogBean.compareTo; for duplicate names only the first one added is
        // kept.
        SortedSet<LogBean> userName = new TreeSet<LogBean>();
        while (iterate.hasNext()) {
            Map.Entry entry = (Map.Entry)iterate.next();
            UserRecord rec = (UserRecord)entry.getValue();
            if(!rec.getGroup()){
                LogBean logObj = new LogBean();
                int userId = Integer.parseInt(rec.getUserId());
                // The current user is left out here, but the offline map is not filtered this way.
                if(currentUserId!=userId){
                    String name = rec.getName();
                    logObj.setUser(Integer.parseInt(rec.getUserId()), name);
                    userName.add(logObj);
                    if(name.equalsIgnoreCase(selectedUser))
                        selectedBean = logObj;
                }
            }
        }

        Map offlineMap = accessUser.getOfflineMap();
        Iterator iterator = offlineMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            UserRecord rec = (UserRecord)entry.getValue();
            if(!rec.getGroup()){
                String name = rec.getName();
                LogBean logObj = new LogBean();
                logObj.setUser(Integer.parseInt(rec.getUserId()), name);
                userName.add(logObj);
                // A later match replaces an earlier one, so an offline user with the selected name
                // wins.
                if(name.equalsIgnoreCase(selectedUser))
                    selectedBean = logObj;
            }
        }

        pnlObj.addItem(userName);
        this.pnlObj.textSearch.setText(search);
        if(selectedBean!=null)
            this.pnlObj.userName.setSelectedItem(selectedBean);
        setVisible(true);
        addWindowListener(this);
        this.pnlObj.clear.addMouseListener(new MouseAdapter(){public void mouseClicked(MouseEvent me){
            clear();
        }});
        this.pnlObj.searchIcon.addMouseListener(new MouseAdapter(){public void mouseClicked(MouseEvent me){
            searchLog();
        }});
        // Runs after the combo box is filled and selected, since a preselected search reads that
        // selection.
        load();
    }

    public void searchLog(){
        String search = this.pnlObj.textSearch.getText().trim();
        if(!search.equals(""))
            loading.setSearch(true, search);
        else
            loading.setSearch(false, search);
        // The date goes to the loader only when it differs from the last one sent.
        String selectedItem = this.pnlObj.jComboBox1.getSelectedItem().toString();
        if(!selectedItem.equals(dropDownSelected)){
            dropDownSelected = selectedItem;
            loading.setSelectedDate(selectedItem);
        }
        LogBean selected = (LogBean)this.pnlObj.userName.getSelectedItem();
        // The user id is sent on the first search, then only when the selection changes; -1 is
        // passed on unchanged.
        if(currentUser==null){
            currentUser = selected;
            int selectedId = selected.getUserid();
            if(selectedId==-1)
                loading.setUserId(-1);
            else
                loading.setUserId(selected.getUserid());
        }else if(selected.getUserid()!=currentUser.getUserid()){
            currentUser = selected;
            int selectedId = selected.getUserid();
            if(selectedId==-1)
                loading.setUserId(-1);
            else
                loading.setUserId(selected.getUserid());
        }
        loading.startProcess();
    }
    
    public void resize(int width,int height){

    }

    public void windowDeactivated(WindowEvent we){
    }

    public void windowActivated(WindowEvent we){

    }

    public void windowDeiconified(WindowEvent we){
    }

    public void windowIconified(WindowEvent we){
    }

    public void windowClosed(WindowEvent we){
        // Lets UserAccess know this form has closed.
        accessUser.closeLogForm();
    }

    public void windowClosing(WindowEvent we){
    }

    public void windowOpened(WindowEvent we){
    }
}
