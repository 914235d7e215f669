package Log;

import java.util.ArrayList;

/**
 * setRecord appends rather than replaces; getRecord returns the live list.
 */
public class GCBean {

    private String users;
    private ArrayList<String> record = new ArrayList<String>();

    GCBean(){
    }

    protected void setUsers(String users){
        this.users = users;
    }

    protected void setRecord(String rec){
        this.record.add(rec);
    }

    protected String getUsers(){
        return users;
    }

    protected ArrayList getRecord(){
        return record;
    }
}
