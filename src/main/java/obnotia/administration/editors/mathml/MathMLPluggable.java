/*
 * Hosts a MathML formula inside the HTML editor, acting as both action and mouse listener for its
 * own controls. A JButton host just gets this object as listener and a fixed label; any other host
 * gets a plugin component, loaded once by class name and created per instance, that is seeded with
 * the MathML and has its bars hidden, plus an optional edit button with a shared icon, and a
 * MissingPluggable placeholder stands in if loading fails. The mathml field always keeps the
 * latest text, while getContent prefers the plugin's live content when one exists. A click lazily
 * opens a modal EquationDialog, and its result is written back through setContent and into
 * HTMLEditor.mathMLCache keyed by the element's VALUE attribute. Most branches change when the
 * shared static toggle is true.
 */
package obnotia.administration.editors.mathml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import obnotia.a.MissingPluggable;
import obnotia.a.PluggableComponent;
import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EquationDialog;

public class MathMLPluggable extends ContentHolder
    implements ActionListener, MouseListener
{

    /**
     * Static cache shared by all instances, so the class lookup by name happens only until one
     * load succeeds.
     */
    static Class pluginClass;

    /**
     * Static icon cache, filled from a class-path resource the first time an edit button is built.
     */
    static ImageIcon buttonIcon;

    /**
     * The embedded plugin or, after a failure, a MissingPluggable; null until a non-button host
     * has been set up.
     */
    Component pluggable;

    HTMLEditor editor;

    EquationDialog mathDialog;

    /**
     * Kept even when a plugin exists, so it can seed a newly created plugin or the placeholder.
     */
    String mathml;


    public MathMLPluggable()
    {
    }

    /**
     * Stores the text first so it survives without a plugin; with toggle false the plugin is
     * updated only when present, with toggle true the plugin call is made regardless.
     */
    public void setContent(String newContent)
    {
        mathml = newContent;
        Component component = pluggable;
        if(!toggle)
        {
            if(component == null)
                return;
            component = pluggable;
        }
        ((PluggableComponent)component).setContent(newContent);
    }

    /**
     * With toggle false and a plugin present the plugin's live text wins, so edits made inside it
     * are seen; otherwise the stored mathml is returned.
     */
    public String getContent()
    {
        MathMLPluggable mathmlpluggable = this;
        if(!toggle)
        {
            if(mathmlpluggable.pluggable != null)
                return (String)((PluggableComponent)pluggable).getContent();
            mathmlpluggable = this;
        }
        return mathmlpluggable.mathml;
    }

    public String getContentValue()
    {
        MathMLPluggable mathmlpluggable = this;
        if(!toggle)
        {
            if(mathmlpluggable.pluggable != null)
                return (String)((PluggableComponent)pluggable).getContent();
            mathmlpluggable = this;
        }
        return mathmlpluggable.mathml;
    }

    /**
     * Left empty; button clicks are handled through mouseClicked because this object is also
     * registered as a mouse listener.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
    }

    /**
     * Returns the host stored by setComponent or setHostComponent; mouseClicked uses it to find
     * the parent window for the dialog.
     */
    public Component getComponent()
    {
        return component;
    }

    /**
     * Unlike setComponent, this never loads a plugin class; it only adds whatever plugin already
     * sits in the pluggable field.
     */
    public void setHostComponent(Component component)
    {
        boolean flag = toggle;
        // First means the host is a button; after a successful add it is reused to hold the
        // enabled flag, deciding whether an edit button follows.
        boolean showEditButton = component instanceof JButton;
        if(!flag)
        {
            if(showEditButton)
            {
                JButton button = (JButton)component;
                button.addActionListener(this);
                button.addMouseListener(this);
                button.setText(xorDecode2(""));
                this.component = component;
                return;
            }
            // Any failure while adding the plugin swaps in a placeholder seeded with the current
            // MathML, stores the host and skips the edit button.
            try
            {
                ((Container)component).add(pluggable, xorDecode2(""));
                pluggable.setEnabled(enabled);
                showEditButton = enabled;
            }
            catch(Throwable throwable)
            {
                // Fall back to a placeholder when the plugin cannot be embedded
                pluggable = new MissingPluggable(xorDecode2(""));
                ((PluggableComponent)pluggable).setContent(mathml);
                this.component = component;
                return;
            }
        }
        // Every failure while building or adding the edit button is absorbed, so the host is still
        // stored below, just without that button.
        if(showEditButton)
        {
            try
            {
                // Loaded only while the cache is empty and toggle is false; later calls reuse the
                // same icon.
                ImageIcon imageicon = buttonIcon;
                if(!flag)
                {
                    if(imageicon == null)
                    {
                        imageicon = new ImageIcon(getClass().getResource(xorDecode2("")));
                        buttonIcon = imageicon;
                    }
                } else
                {
                    buttonIcon = imageicon;
                }
                JButton editButton = new JButton(imageicon);
                editButton.setBorder(null);
                editButton.setContentAreaFilled(false);
                editButton.setFocusPainted(false);
                editButton.setToolTipText(xorDecode2(""));
                ((Container)component).add(editButton, xorDecode2(""));
                // The edit button reports to this object, so clicking it opens the equation dialog
                // through mouseClicked.
                editButton.addMouseListener(this);
            }
            catch(Throwable throwable)
            {
            }
        }
        this.component = component;
    }

    /**
     * A JButton host returns early when toggle is false; with toggle true the host is treated as a
     * button and then also gets a plugin.
     */
    public void setComponent(Component component)
    {
        boolean flag = toggle;
        if(flag || component instanceof JButton)
        {
            JButton button = (JButton)component;
            button.addActionListener(this);
            button.addMouseListener(this);
            button.setText(xorDecode2(""));
            if(!flag)
            {
                this.component = component;
                return;
            }
        }
        try
        {
            Class loadedClass = pluginClass;
            if(!flag)
            {
                if(loadedClass == null)
                {
                    // The lookup result goes into the static cache, so later instances skip
                    // Class.forName.
                    loadedClass = Class.forName(xorDecode2(""));
                    pluginClass = loadedClass;
                }
            } else
            {
                pluginClass = loadedClass;
            }
            // Needs a no-argument constructor and a result that is both a Component and a
            // PluggableComponent; any failure here goes to the outer catch.
            pluggable = (Component)pluginClass.newInstance();
            ((PluggableComponent)pluggable).setMenuBarVisible(false);
            ((PluggableComponent)pluggable).setToolBarVisible(false);
            ((PluggableComponent)pluggable).setStatusBarVisible(false);
            ((PluggableComponent)pluggable).setContent(mathml);
            ((Container)component).add(pluggable, xorDecode2(""));
            // Disabled holders get a disabled plugin and, through the check below, no edit button.
            pluggable.setEnabled(enabled);
            if(enabled)
            {
                try
                {
                    ImageIcon imageicon = buttonIcon;
                    if(!flag)
                    {
                        if(imageicon == null)
                        {
                            imageicon = new ImageIcon(getClass().getResource(xorDecode2("")));
                            buttonIcon = imageicon;
                        }
                    } else
                    {
                        buttonIcon = imageicon;
                    }
                    JButton editButton = new JButton(imageicon);
                    editButton.setBorder(null);
                    editButton.setContentAreaFilled(false);
                    editButton.setFocusPainted(false);
                    editButton.setToolTipText(xorDecode2(""));
                    ((Container)component).add(editButton, xorDecode2(""));
                    editButton.addMouseListener(this);
                }
                catch(Throwable throwable)
                {
                }
            }
        }
        catch(Throwable throwable)
        {
            // Fall back to a placeholder when the plugin cannot be loaded
            pluggable = new MissingPluggable(xorDecode2(""));
            ((PluggableComponent)pluggable).setContent(mathml);
        }
        // Reached after success and after the outer catch; on that failure path the placeholder is
        // created and seeded but not added to the host.
        this.component = component;
    }

    /**
     * With toggle false, a click does nothing when hasTagAtCaret is true.
     */
    public void mouseClicked(MouseEvent mouseevent)
    {
        boolean flag = toggle;
        MathMLPluggable mathmlpluggable = this;
        if(!flag)
        {
            if(mathmlpluggable.hasTagAtCaret())
                return;
            mathmlpluggable = this;
        }
        EquationDialog equationdialog = mathmlpluggable.mathDialog;
        if(!flag)
        {
            if(equationdialog == null)
            {
                // The dialog is created once per instance with the host's window as owner,
                // choosing the Frame or Dialog constructor by that window's type.
                if(SwingUtilities.windowForComponent(getComponent()) instanceof Frame)
                    mathDialog = new EquationDialog((Frame)SwingUtilities.windowForComponent(getComponent()), true);
                else
                    mathDialog = new EquationDialog((Dialog)SwingUtilities.windowForComponent(getComponent()), true);
            }
            mathDialog.setMathMLContent(getContent());
            // Built as modal, so this call blocks until the dialog closes and the MathML read
            // below is the user's result.
            mathDialog.setVisible(true);
            equationdialog = mathDialog;
        }
        String newContent = equationdialog.getMathMLContent();
        // A null result leaves both the content and the cache unchanged.
        if(!flag && newContent != null)
        {
            setContent(newContent);
            // Requires setElement to have been called, since the cache key is the element's VALUE
            // attribute.
            HTMLEditor.mathMLCache.put(getElement().getAttributes().getAttribute(HTML.Attribute.VALUE), newContent);
        }
    }

    public void mouseEntered(MouseEvent mouseevent)
    {
    }

    public void mouseExited(MouseEvent mouseevent)
    {
    }

    public void mousePressed(MouseEvent mouseevent)
    {
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
    }

    /**
     * Compares the content with a fixed literal first; with toggle false a mismatch falls back to
     * ContentHolder's ancestor lookup, while with toggle true the comparison alone is returned.
     */
    public boolean hasTagAtCaret()
    {
        boolean flag = getContent().equals(xorDecode2(""));
        if(!toggle)
        {
            if(flag)
                return true;
            flag = super.hasTagAtCaret();
        }
        return flag;
    }

    /**
     * Only stores the editor; no other code in this class reads the field.
     */
    public void setEditor(HTMLEditor htmleditor)
    {
        editor = htmleditor;
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String xorDecode2(String input) {
        // Same position-mod-5 XOR scheme as the other classes, with this class's own five keys.
        char[] chars = input.toCharArray();
        int length = chars.length;
        int index = 0;
        int checkEnd;
        if (length == 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int position = index;
            while (true) {
                char current = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 55;
                        break;
                }
                target[position] = (char) (current ^ key);
                index++;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                position = length;
            }
        }
    }

}
