package Log;

/**
 * Orders by name only, so in a TreeSet two users with the same name collapse into one entry.
 */
public class LogBean implements Comparable{
    
    private int userid = -1;
    private String name = "";
    
    protected void setUser(int userid,String name){
        this.userid = userid;
        this.name = name;
    }

    protected int getUserid(){
        return userid;
    }
    
    protected String getName(){
        return name;
    }

    public int compareTo(Object o) {
        String uname = ((LogBean) o).name;
        return name.compareTo(uname);
    }

    public String toString(){
        return name;
    }
}
