package org.OM;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Replaces the smiley codes of a mail text (the same codes as the emotion picker and MailPanel)
 * by their icons. The icons are the gif files the main program keeps in
 * &lt;rootPath&gt;/Images/Smiley; a code whose file is missing stays as text.
 */
public class EmotionWin
{
    private LinkedHashMap<String, String> smileys;
    private Map<String, ImageIcon> icons = new LinkedHashMap<String, ImageIcon>();

    public EmotionWin()
    {
        smileys = new LinkedHashMap<String, String>();
        setSmileyPair();
    }

    private void setSmileyPair()
    {
        smileys.put(":)", "smile.gif");
        smileys.put("(VH)", "veryhappy.gif");
        smileys.put("(BT)", "Baring_teeth.gif");
        smileys.put("(WK)", "winking.gif");
        smileys.put("(SH)", "shocked.gif");
        smileys.put("-t)", "omg.gif");
        smileys.put(":p", "tonque-out.gif");
        smileys.put(":w)", "nerd.gif");
        smileys.put("(AN)", "Angry.gif");
        smileys.put("(AH)", "Ashamed.gif");
        smileys.put(":^)", "I-dont-know.gif");
        smileys.put(":-s", "confused.gif");
        smileys.put(":')", "crying.gif");
        smileys.put(":(", "sad.gif");
        smileys.put(":-#", "Dont_tell_anyone.gif");
        smileys.put("(B)", "Bye.gif");
        smileys.put("*-)", "Thinking.gif");
        smileys.put(":s)", "sorry.gif");
        smileys.put("|-)", "Sleepy.gif");
        smileys.put("+o(", "sick.gif");
        smileys.put("(C)", "cool.gif");
        smileys.put("-c)", "angel.gif");
        smileys.put("(D)", "devil.gif");
        smileys.put(":o)", "party.gif");
        smileys.put(";w)", "whistle.gif");
        smileys.put("(BRB)", "brb.gif");
        smileys.put(":-*", "secret.gif");
        smileys.put("-h)", "headache.gif");
        smileys.put("(GF)", "Gift.gif");
        smileys.put("(^)", "Birthday_cake.gif");
        smileys.put("(L)", "Heart.gif");
        smileys.put("(U)", "Broken_heart.gif");
        smileys.put("(*)", "Star.gif");
        smileys.put("(O)", "clock.gif");
        smileys.put("(CF)", "Coffee.gif");
        smileys.put("PL)", "food.gif");
        smileys.put("($)", "Money.gif");
        smileys.put("(H5)", "Clapping_hands.gif");
        smileys.put("(YN)", "Fingerscrossed.gif");
        smileys.put("(SN)", "Snail.gif");
        smileys.put("(F)", "Rose.gif");
        smileys.put("(W)", "Wilted_rose.gif");
        smileys.put("(SO)", "play.gif");
        smileys.put("-i)", "idea.gif");
        smileys.put("(BR)", "Beer.gif");
        smileys.put("(P)", "phone.gif");
        smileys.put("(Y)", "Thumbs_up.gif");
        smileys.put("(N)", "Thumbs_down.gif");
    }

    /**
     * Scans the text from the start; at each place the longest code that matches wins, so
     * ":o)" is one smiley and not ":" followed by "o)". Each code found is replaced by one
     * character carrying the icon and the text attributes it had. Returns the same document.
     */
    public StyledDocument setSmiley(StyledDocument doc)
    {
        if (doc == null)
            return doc;
        try
        {
            String text = doc.getText(0, doc.getLength());
            List<Integer> positions = new ArrayList<Integer>();
            List<String> codes = new ArrayList<String>();
            int i = 0;
            while (i < text.length())
            {
                String found = null;
                Iterator it = smileys.keySet().iterator();
                while (it.hasNext())
                {
                    String code = (String) it.next();
                    if (text.startsWith(code, i) && (found == null || code.length() > found.length()))
                        found = code;
                }
                if (found != null && getIcon(found) != null)
                {
                    positions.add(Integer.valueOf(i));
                    codes.add(found);
                    i += found.length();
                }
                else
                {
                    i++;
                }
            }

            // replace from the end so the earlier offsets stay valid
            for (int n = positions.size() - 1; n >= 0; n--)
            {
                int pos = positions.get(n).intValue();
                String code = codes.get(n);
                SimpleAttributeSet attrs = new SimpleAttributeSet(doc.getCharacterElement(pos).getAttributes());
                StyleConstants.setIcon(attrs, getIcon(code));
                doc.remove(pos, code.length());
                doc.insertString(pos, " ", attrs);
            }
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
        return doc;
    }

    private ImageIcon getIcon(String code)
    {
        if (icons.containsKey(code))
            return icons.get(code);
        ImageIcon icon = null;
        String path = MailList.rootPath + File.separator + "Images" + File.separator + "Smiley" + File.separator + smileys.get(code);
        if (MailList.rootPath != null && new File(path).isFile())
        {
            icon = new ImageIcon(path);
            if (icon.getIconWidth() <= 0)
                icon = null;
        }
        icons.put(code, icon);
        return icon;
    }
}
