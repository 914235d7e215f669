package Setting.Accordion;

import Setting.SettingsInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Left menu of the settings window: a column of menu headers, of which one is open and shows its
 * leaves (icon and text) in the space the headers leave free. A header click opens that menu and
 * closes the others. A leaf click highlights the leaf and hands its key, unchanged, to
 * SettingsInterface.setAccordionProperty, which shows the matching section.
 */
public class AccordionMenu extends JPanel {

    static final long serialVersionUID = 0;

    private static final Color HEADER_BG = new Color(229, 240, 248);
    private static final Color HEADER_OPEN_BG = new Color(49, 140, 231);
    private static final Color HEADER_FG = new Color(20, 99, 158);
    private static final Color LEAF_SELECTED_BG = new Color(184, 215, 247);
    private static final Color LEAF_HOVER_BG = new Color(235, 244, 252);
    private static final int LEAF_HEIGHT = 30;

    private SettingsInterface settingInst;
    private List<Menu> menus = new ArrayList<Menu>();
    private int headerHeight = 35;
    private Leaf selectedLeaf;
    private Menu expandedMenu;
    private Font headerFont = new Font("Segoe UI", Font.BOLD, 13);
    private Font leafFont = new Font("Segoe UI", Font.PLAIN, 12);

    public AccordionMenu(SettingsInterface settingInst) {
        this.settingInst = settingInst;
        // The headers and the open leaf panel are placed by doLayout.
        setLayout(null);
        setBackground(Color.white);
    }

    /**
     * One menu: the header label and the panel with its leaves.
     */
    private class Menu {
        String key;
        JLabel header;
        JPanel leafPanel;
        List<Leaf> leaves = new ArrayList<Leaf>();
    }

    private class Leaf {
        String key;
        JLabel label;
        Menu menu;
    }

    /**
     * Adds a header. The menu added with selected true starts open; with none, the first one is
     * opened by calculateAvaiableSpace.
     */
    public void addNewMenu(String menuKey, String title, boolean selected) {
        final Menu menu = new Menu();
        menu.key = menuKey;
        menu.header = new JLabel(title);
        menu.header.setFont(headerFont);
        menu.header.setOpaque(true);
        menu.header.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.white),
                BorderFactory.createEmptyBorder(0, 10, 0, 5)));
        menu.header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        menu.header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                openMenu(menu);
            }
        });
        menu.leafPanel = new JPanel();
        menu.leafPanel.setLayout(new BoxLayout(menu.leafPanel, BoxLayout.PAGE_AXIS));
        menu.leafPanel.setBackground(Color.white);
        menu.leafPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
        menu.leafPanel.setVisible(false);
        add(menu.header);
        add(menu.leafPanel);
        menus.add(menu);
        if (selected) {
            expandedMenu = menu;
        }
        paintHeaders();
    }

    /**
     * Adds a leaf to the menu with menuKey (ignored if there is no such menu). The leaf added with
     * selected true starts highlighted; no callback is made for it.
     */
    public void addNewLeafTo(String menuKey, String leafKey, String title, ImageIcon icon, boolean selected) {
        Menu menu = getMenu(menuKey);
        if (menu == null) {
            return;
        }
        final Leaf leaf = new Leaf();
        leaf.key = leafKey;
        leaf.menu = menu;
        leaf.label = new JLabel(title, icon, SwingConstants.LEFT);
        leaf.label.setFont(leafFont);
        leaf.label.setOpaque(true);
        leaf.label.setIconTextGap(8);
        leaf.label.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 5));
        leaf.label.setAlignmentX(LEFT_ALIGNMENT);
        leaf.label.setMaximumSize(new Dimension(Integer.MAX_VALUE, LEAF_HEIGHT));
        leaf.label.setPreferredSize(new Dimension(150, LEAF_HEIGHT));
        leaf.label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        leaf.label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                selectLeaf(leaf);
            }

            @Override
            public void mouseEntered(MouseEvent me) {
                if (leaf != selectedLeaf) {
                    leaf.label.setBackground(LEAF_HOVER_BG);
                }
            }

            @Override
            public void mouseExited(MouseEvent me) {
                paintLeaf(leaf);
            }
        });
        menu.leaves.add(leaf);
        menu.leafPanel.add(leaf.label);
        if (selected) {
            selectedLeaf = leaf;
        }
        paintLeaves();
    }

    /**
     * Called once all menus and leaves are added: opens the chosen menu and lays the headers and
     * the open leaf panel out in the height available.
     */
    public void calculateAvaiableSpace() {
        if (expandedMenu == null && !menus.isEmpty()) {
            expandedMenu = (Menu) menus.get(0);
        }
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            menu.leafPanel.setVisible(menu == expandedMenu);
        }
        paintHeaders();
        paintLeaves();
        revalidate();
        repaint();
    }

    /**
     * Height of each menu header in pixels.
     */
    public void setMenusSize(int headerHeight) {
        this.headerHeight = headerHeight;
        revalidate();
        repaint();
    }

    /**
     * Key of the highlighted leaf, or null.
     */
    public String getSelectedLeaf() {
        return selectedLeaf == null ? null : selectedLeaf.key;
    }

    /**
     * Key of the open menu, or null.
     */
    public String getOpenMenu() {
        return expandedMenu == null ? null : expandedMenu.key;
    }

    /**
     * Same as a click on the header of menuKey.
     */
    public void openMenu(String menuKey) {
        Menu menu = getMenu(menuKey);
        if (menu != null) {
            openMenu(menu);
        }
    }

    /**
     * Same as a click on the leaf leafKey: opens its menu, highlights it and calls back.
     */
    public void selectLeaf(String leafKey) {
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            Iterator it1 = menu.leaves.iterator();
            while (it1.hasNext()) {
                Leaf leaf = (Leaf) it1.next();
                if (leaf.key.equalsIgnoreCase(leafKey)) {
                    if (menu != expandedMenu) {
                        openMenu(menu);
                    }
                    selectLeaf(leaf);
                    return;
                }
            }
        }
    }

    private Menu getMenu(String menuKey) {
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            if (menu.key.equals(menuKey)) {
                return menu;
            }
        }
        return null;
    }

    private void openMenu(Menu menu) {
        expandedMenu = menu;
        calculateAvaiableSpace();
    }

    private void selectLeaf(Leaf leaf) {
        selectedLeaf = leaf;
        paintLeaves();
        if (settingInst != null) {
            settingInst.setAccordionProperty(leaf.key);
        }
    }

    private void paintHeaders() {
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            if (menu == expandedMenu) {
                menu.header.setBackground(HEADER_OPEN_BG);
                menu.header.setForeground(Color.white);
            } else {
                menu.header.setBackground(HEADER_BG);
                menu.header.setForeground(HEADER_FG);
            }
        }
    }

    private void paintLeaves() {
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            Iterator it1 = menu.leaves.iterator();
            while (it1.hasNext()) {
                paintLeaf((Leaf) it1.next());
            }
        }
    }

    private void paintLeaf(Leaf leaf) {
        leaf.label.setBackground(leaf == selectedLeaf ? LEAF_SELECTED_BG : Color.white);
    }

    /**
     * Headers keep their height; the open menu's leaves take whatever height is left.
     */
    @Override
    public void doLayout() {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int free = getHeight() - in.top - in.bottom - menus.size() * headerHeight;
        if (free < 0) {
            free = 0;
        }
        int y = in.top;
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            menu.header.setBounds(in.left, y, w, headerHeight);
            y += headerHeight;
            if (menu == expandedMenu) {
                menu.leafPanel.setBounds(in.left, y, w, free);
                y += free;
            } else {
                menu.leafPanel.setBounds(in.left, y, w, 0);
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        int h = menus.size() * headerHeight;
        int most = 0;
        Iterator it = menus.iterator();
        while (it.hasNext()) {
            Menu menu = (Menu) it.next();
            most = Math.max(most, menu.leafPanel.getPreferredSize().height);
        }
        Insets in = getInsets();
        return new Dimension(200 + in.left + in.right, h + most + in.top + in.bottom);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(200, menus.size() * headerHeight);
    }
}
