package MailForm;

import java.util.ArrayList;

/**
 * List of group names or user ids of a custom chat group.
 */
public class MailArrayList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public MailArrayList() {
        super();
    }
}
