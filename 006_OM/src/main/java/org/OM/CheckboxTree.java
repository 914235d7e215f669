package org.OM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Window that shows the contact list (org.OM.UserServices) as a tree of groups and users with a
 * check box on every row. Checking a group checks all its users; a group shows checked when all
 * its users are. The window shows itself when made, and each later setVisible(true) reloads the
 * contact list with nothing checked. Clicking ok hides the window; the callers add their own
 * listener to ok and read getSelectedUsers.
 */
public class CheckboxTree extends OutputForm
{
    private static final long serialVersionUID = 1L;

    /**
     * The OK label; add a MouseListener to act on the selection.
     */
    public JLabel ok;
    private JLabel cancel;
    private JTree tree;
    private DefaultMutableTreeNode root;
    private DefaultTreeModel model;
    private String appDataPath;

    public CheckboxTree(ImageIcon formIcon, String appDataPath)
    {
        super("Select Users", "Select Users", true, formIcon);
        this.appDataPath = appDataPath;
        initComponents();
        setOutputSize(0, 0, 300, 420, 300, 420);
        setVisible(true);
    }

    public String getAppDataPath()
    {
        return appDataPath;
    }

    private void initComponents()
    {
        JPanel cPanel = new JPanel(new BorderLayout());
        cPanel.setBackground(Color.white);

        root = new DefaultMutableTreeNode(new CheckNode("All Users", null));
        model = new DefaultTreeModel(root);
        tree = new JTree(model);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new CheckRenderer());
        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                TreePath path = tree.getPathForLocation(me.getX(), me.getY());
                if (path != null)
                {
                    toggle((DefaultMutableTreeNode) path.getLastPathComponent());
                }
            }
        });
        tree.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent ke)
            {
                if (ke.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    TreePath path = tree.getSelectionPath();
                    if (path != null)
                    {
                        toggle((DefaultMutableTreeNode) path.getLastPathComponent());
                    }
                }
            }
        });

        JScrollPane jsp = new JScrollPane(tree);
        jsp.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
        cPanel.add(jsp, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        ok = new JLabel("OK");
        cancel = new JLabel("Cancel");
        setButton(ok);
        setButton(cancel);
        buttons.add(ok);
        buttons.add(cancel);
        cPanel.add(buttons, BorderLayout.SOUTH);

        ok.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                setVisible(false);
            }
        });
        cancel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                setVisible(false);
            }
        });

        setContentPanel(cPanel);
    }

    private void setButton(JLabel label)
    {
        label.setOpaque(true);
        label.setBackground(new Color(229, 241, 254));
        label.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(132, 172, 221)),
                BorderFactory.createEmptyBorder(3, 12, 3, 12)));
        label.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Rebuilds the tree from UserServices: one node per group, sorted by name, each holding its
     * users sorted by name. The current user is left out.
     */
    private void loadUsers()
    {
        root.removeAllChildren();
        ((CheckNode) root.getUserObject()).checked = false;

        Map uMap = null;
        String selfId = null;
        // without a contact list (not signed in) the tree stays empty
        if (UserServices._host != null)
        {
            uMap = UserServices.getUserList();
            UserInfo self = UserServices.GetCurrentUser();
            if (self != null)
                selfId = self.getUserId();
        }

        TreeMap<String, List<UserInfo>> groups = new TreeMap<String, List<UserInfo>>(String.CASE_INSENSITIVE_ORDER);
        List<UserInfo> noGroup = new ArrayList<UserInfo>();
        if (uMap != null)
        {
            Iterator it = uMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry entry = (Map.Entry) it.next();
                UserInfo info = (UserInfo) entry.getValue();
                if (info == null || info.getUserId() == null || info.getUserId().equals(selfId))
                    continue;
                String gName = info.getGroupName();
                if (gName == null || gName.trim().equals(""))
                {
                    noGroup.add(info);
                    continue;
                }
                List<UserInfo> users = groups.get(gName);
                if (users == null)
                {
                    users = new ArrayList<UserInfo>();
                    groups.put(gName, users);
                }
                users.add(info);
            }
        }

        Iterator<Map.Entry<String, List<UserInfo>>> git = groups.entrySet().iterator();
        while (git.hasNext())
        {
            Map.Entry<String, List<UserInfo>> entry = git.next();
            DefaultMutableTreeNode gNode = new DefaultMutableTreeNode(new CheckNode(entry.getKey(), null));
            addUsers(gNode, entry.getValue());
            root.add(gNode);
        }
        addUsers(root, noGroup);

        model.reload();
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            tree.expandRow(i);
        }
    }

    private void addUsers(DefaultMutableTreeNode parent, List<UserInfo> users)
    {
        Collections.sort(users, new Comparator<UserInfo>()
        {
            public int compare(UserInfo a, UserInfo b)
            {
                return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
            }
        });
        for (int i = 0; i < users.size(); i++)
        {
            UserInfo info = users.get(i);
            parent.add(new DefaultMutableTreeNode(new CheckNode(info.getName(), info.getUserId())));
        }
    }

    private void toggle(DefaultMutableTreeNode node)
    {
        CheckNode cn = (CheckNode) node.getUserObject();
        setChecked(node, !cn.checked);
        // parents follow their children
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        while (parent != null)
        {
            boolean all = parent.getChildCount() > 0;
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
                if (!((CheckNode) child.getUserObject()).checked)
                {
                    all = false;
                    break;
                }
            }
            ((CheckNode) parent.getUserObject()).checked = all;
            parent = (DefaultMutableTreeNode) parent.getParent();
        }
        tree.repaint();
    }

    private void setChecked(DefaultMutableTreeNode node, boolean checked)
    {
        ((CheckNode) node.getUserObject()).checked = checked;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            setChecked((DefaultMutableTreeNode) node.getChildAt(i), checked);
        }
    }

    /**
     * The checked users, each as "displayName^userId". Empty when nothing is checked.
     */
    public List getSelectedUsers()
    {
        List selected = new ArrayList();
        Enumeration e = root.depthFirstEnumeration();
        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            CheckNode cn = (CheckNode) node.getUserObject();
            if (cn.userId != null && cn.checked)
            {
                String entry = cn.name + "^" + cn.userId;
                if (!selected.contains(entry))
                    selected.add(entry);
            }
        }
        return selected;
    }

    /**
     * Showing the window reloads the contact list, so it starts with nothing checked.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            loadUsers();
        }
        super.setVisible(b);
    }

    /**
     * Row of the tree: a group (userId null) or a user.
     */
    private static class CheckNode
    {
        String name;
        String userId;
        boolean checked;

        CheckNode(String name, String userId)
        {
            this.name = name;
            this.userId = userId;
        }

        public String toString()
        {
            return name;
        }
    }

    private static class CheckRenderer implements TreeCellRenderer
    {
        private JCheckBox check = new JCheckBox();

        CheckRenderer()
        {
            check.setOpaque(false);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            CheckNode cn = (CheckNode) ((DefaultMutableTreeNode) value).getUserObject();
            check.setText(cn.name);
            check.setSelected(cn.checked);
            check.setForeground(selected ? new Color(0, 70, 160) : Color.black);
            return check;
        }
    }
}
