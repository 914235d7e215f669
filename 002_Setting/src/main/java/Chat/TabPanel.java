/*
 * A tab strip that sizes its tab children on every repaint, moves tabs between the visible row and
 * two overflow lists, and draws a bottom line with a white gap under the selected tab. Tabs are
 * laid left to right by a FlowLayout. When the panel is too narrow, the last tab is queued in the
 * right list. When room frees up, the newest entry of the right list, or else of the left list, is
 * added back. The counts of hidden tabs are reported through tabObj on each paint. The flag field,
 * set by setFlag, skips one left-side restore.
 */
package Chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class TabPanel extends JPanel
{
    /**
     * This is the minimum tab width in pixels; tabs are widened to share the space but never
     * shrunk below it.
     */
    private int TABWIDTH;
    private int TABHEIGHT;
    /**
     * Tabs held out of view on the left side. The last entry is the first one restored, and it
     * goes back at index 0.
     */
    private List<TabComponent> leftMoveList;
    /**
     * Tabs held out of view on the right side. The last entry is the first one restored, and it
     * goes back at the end of the row.
     */
    private List<TabComponent> rightMoveList;
    private TabInterface tabObj;
    private boolean flag = false;

    public TabPanel(int TABWIDTH, int TABHEIGHT, TabInterface tabObj)
    {
        this.tabObj = tabObj;
        this.TABWIDTH = TABWIDTH;
        this.TABHEIGHT = TABHEIGHT;
        leftMoveList = new ArrayList<TabComponent>();
        rightMoveList = new ArrayList<TabComponent>();
        initComponents();
    }

    public TabPanel(int TABWIDTH, int TABHEIGHT)
    {
        this.TABWIDTH = TABWIDTH;
        this.TABHEIGHT = TABHEIGHT;
        leftMoveList = new ArrayList<TabComponent>();
        rightMoveList = new ArrayList<TabComponent>();
        initComponents();
    }

    protected List<TabComponent> getLeftList()
    {
        return leftMoveList;
    }

    protected List<TabComponent> getRightList()
    {
        return rightMoveList;
    }

    /**
     * This makes the next paint that finds the right list empty skip restoring a tab from the left
     * list; that paint clears the flag.
     */
    protected void setFlag()
    {
        flag = true;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // This queues another layout pass so the preferred sizes set below take effect; the tab X
        // positions read here still come from the previous layout.
        revalidate();
        int c = getComponentCount();

        if (c > 0)
        {
            int width = getWidth() - 10;
            // For example, width 490 and 4 tabs gives 122 pixels each; with TABWIDTH 150 the else
            // branch uses 150 instead.
            int tabSize = width / c;
            Component comp;
            TabComponent tc;
            int lineX = getWidth();

            if (tabSize >= TABWIDTH)
            {
                for (int i = 0; i < c; i++)
                {
                    comp = getComponent(i);
                    if (comp instanceof TabComponent)
                    {
                        comp.setPreferredSize(new Dimension(tabSize, TABHEIGHT));
                        tc = (TabComponent) comp;
                        if (tc.getSelected())
                        {
                            lineX = tc.getX();
                        }
                    }
                }
            }
            else
            {
                tabSize = TABWIDTH;
                for (int i = 0; i < c; i++)
                {
                    comp = getComponent(i);
                    if (comp instanceof TabComponent)
                    {
                        comp.setPreferredSize(new Dimension(tabSize, TABHEIGHT));
                        tc = (TabComponent) comp;
                        if (tc.getSelected())
                        {
                            lineX = tc.getX();
                        }
                    }
                }
            }

            // This is how many tabs of the chosen width fit. With width 490 and tabs of 150, 3
            // fit, so a fourth tab makes fit smaller than c.
            int fit = width / tabSize;

            if (fit < c)
            {
                // This records the last child in the right list without removing it from the panel
                // here, and it assumes that child is a TabComponent.
                rightMoveList.add((TabComponent) getComponent(c - 1));
            }

            int allocate = rightMoveList.size();

            if (allocate > 0)
            {
                tabObj.setRightCount(allocate);
                int tabCount = getComponentCount() + 1;
                int tabSize1 = width / tabCount;

                if (tabSize1 < TABWIDTH)
                {
                    tabSize1 = TABWIDTH;
                }

                // This asks whether one more tab slot changes the fit. For width 490, TABWIDTH 100
                // and 3 children, tabSize1 is 100 and 4 fit, which differs from 3, so a hidden tab
                // is restored.
                if (getComponentCount() != width / tabSize1)
                {
                    int last = rightMoveList.size() - 1;

                    if (last > -1)
                    {
                        try
                        {
                            tc = rightMoveList.get(last);
                            // Index tabCount-1 equals the current child count, so the tab is
                            // appended. Any exception from the add is ignored, and the right list
                            // is then left unchanged.
                            this.add(tc, tabCount - 1);
                            rightMoveList.remove(last);
                            tabObj.setRightCount(rightMoveList.size());
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
            else
            {
                tabObj.setRightCount(0);

                if (flag)
                {
                    flag = false;
                }
                else
                {
                    int tabCount = getComponentCount() + 1;
                    int tabSize1 = width / tabCount;

                    if (tabSize1 < TABWIDTH)
                    {
                        tabSize1 = TABWIDTH;
                    }

                    if (getComponentCount() != width / tabSize1)
                    {
                        int last = leftMoveList.size() - 1;

                        if (last > -1)
                        {
                            tc = leftMoveList.get(last);
                            this.add(tc, 0);
                            leftMoveList.remove(last);
                            tabObj.setLeftCount(leftMoveList.size());
                        }
                    }
                }
            }

            // A selected tab reporting X 0 is handled like no selected tab, so the line is drawn
            // full width in the outer colour.
            if (lineX == 0)
            {
                lineX = getWidth();
            }

            int lineX1 = tabSize;

            if (tabSize < TABWIDTH)
            {
                lineX1 = TABWIDTH;
            }

            // With the selected tab at x=102 and width 100, the line is coloured from 0 to 103,
            // white from 103 to 200, and coloured again from 201 to the right edge.
            int x = lineX + 1;
            int x1 = lineX + lineX1 - 2;
            g.setColor(new Color(110, 153, 195));
            g.drawLine(0, this.getHeight() - 1, x, this.getHeight() - 1);
            g.setColor(Color.white);
            g.drawLine(x, this.getHeight() - 1, x1, this.getHeight() - 1);
            g.setColor(new Color(110, 153, 195));
            g.drawLine(x1 + 1, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);

        }
    }

    private void initComponents()
    {
        this.setBackground(new Color(188, 200, 212));
        // The 2-pixel horizontal gap and no vertical gap keep the tabs flush with the top and
        // bottom of the strip.
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    }
}
