/*
 * Label that paints a left or right arrow with a number on it whenever its count is positive, and
 * always a one-pixel line along its bottom edge.
 */
package Chat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LeftArrow extends JLabel
{
    private ImageIcon left_arrow;
    private ImageIcon right_arrow;
    private ImageIcon left_indicate;
    private ImageIcon right_indicate;
    private boolean left;
    private int count = 0;
    
    LeftArrow(boolean left)
    {
        this.left = left;
        left_arrow = new  ImageIcon(getClass().getResource("/Image/G_arrow_left.png"));
        right_arrow = new  ImageIcon(getClass().getResource("/Image/G_arrow_right.png"));
        left_indicate = new ImageIcon(getClass().getResource("/Image/left_Arrow.png"));
        right_indicate = new ImageIcon(getClass().getResource("/Image/Gright_arrow.png"));
    }

	/**
	 * Only stores the value; the label shows it the next time it is painted.
	 */
	protected void setCount(int count)
	{
		this.count = count;
	}
	
	protected int getCount()
	{
		return count;
	}
	
	/**
	 * On both sides the image goes at (2, 15) and the digits at y 26; the digits start at x 10 on
	 * the left arrow and x 5 on the right.
	 */
	protected void paintComponent(Graphics g)
	{
		if(count > 0)
		{
			g.setFont(new Font("Arial",Font.BOLD,11));
			g.setColor(Color.white);
	        if(left == true)
	        {
                g.drawImage(left_arrow.getImage(),2,15,labelFor);
                g.drawString(String.valueOf(count),10,26);
	        }
	        else
	        {
                g.drawImage(right_arrow.getImage(),2,15,labelFor);
	            g.drawString(String.valueOf(count),5,26);	            
	        }			
		}
		
		g.setColor(new Color(110,153,195));
		g.drawLine(0,getHeight()-1,getWidth(),getHeight()-1);
	}
}
