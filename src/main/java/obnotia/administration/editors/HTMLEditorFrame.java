/*
 * An applet that shows one button and, on first press, builds a centred 800x600 window holding an
 * HTMLEditor configured from applet parameters. start() reads a first group of parameters into
 * fields and styles the button; showEditor later hands those fields to the editor and reads the
 * remaining parameters itself, so start() must run before the first press for the stored values to
 * take effect. Later presses only re-show the same window. The public methods forward to the
 * editor. Until the window has been built they do nothing or return an empty string, zero or
 * false.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLDecoder;
import java.security.AccessController;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class HTMLEditorFrame extends JApplet
{

    /**
     * Parameter values captured by start(). Each stays null when the page omits that parameter,
     * and showEditor passes it on to the editor only when the window is first built.
     */
    String           encodedContent;

    String           buttonLabel;

    String           removedMenuItems;

    String           removedMenus;

    String           removedToolbarItems;

    String           cssParam;

    String           imageParam;

    String           linkParam;

    String           translationPath;

    String           externalStyleSheetLocation;

    String           saveLocation;

    String           additionalQueryParameters;

    String           multipartParam;

    /**
     * Both content and encodedContent go to setContent in showEditor, with encodedContent applied
     * second after URL-decoding, so it is the last value set when both are present.
     */
    String           content;

    String           bodyParam;

    String           bodyOptionParam;

    String           startLocation;

    /**
     * Null until the first showEditor call. Every forwarding method checks this before delegating.
     */
    HTMLEditor       editor;

    /**
     * Created once. Later showEditor calls make this same window visible again instead of building
     * a new one.
     */
    JFrame           editorFrame;

    private JButton  showEditorButton;

    public HTMLEditorFrame() {
        try
            {
            // Any failure to apply the system look and feel is dropped, so the applet keeps the
            // default look and still builds its button.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
            }
        catch (Exception e)
            {
            }
        initButton();
        }

    private void initButton() {
        showEditorButton = new JButton();
        getContentPane().setLayout(new FlowLayout());
        // Initial label only. start() replaces it when the button-label parameter is present.
        showEditorButton.setText(decode("")); //$NON-NLS-1$
        // The listener is given this applet instance. The static openEditor method gives code in
        // this package a way to reach the private showEditor.
        showEditorButton.addActionListener(new FrameActionListener(this));
        getContentPane().add(showEditorButton);
    }

    private void showEditor(ActionEvent event) {
        // On a repeat call the existing window is shown and no parameter is read again, so the
        // editor keeps the configuration it received the first time.
        if (editorFrame != null)
            {
            editorFrame.setVisible(true);
            return;
            }
        editorFrame = new JFrame(decode("")); //$NON-NLS-1$
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        editorFrame.getContentPane().setLayout(new BorderLayout());
        editorFrame.setBackground(Color.white);
        editorFrame.setSize(800, 600);
        // The (int) cast applies before the division. On a 1920x1080 screen, left = 960 - 400 =
        // 560 and top = 540 - 300 = 240, which centres the window.
        int left = (int) screenSize.getWidth() / 2 - editorFrame.getWidth() / 2;
        int top = (int) screenSize.getHeight() / 2 - editorFrame.getHeight() / 2;
        editorFrame.setLocation(left, top);
        editor = new HTMLEditor();
        // The back-reference is set before any option is applied, right after the editor is
        // created.
        editor.parentApplet = this;
        try
            {
            // Any exception while loading the icon resource is dropped, and the window keeps its
            // default icon.
            editorFrame.setIconImage(new ImageIcon(getClass().getResource(decode(""))).getImage()); //$NON-NLS-1$
            }
        catch (Exception e)
            {
            }
        editorFrame.getContentPane().add(editor);
        editorFrame.show();
        String value = getParameter(decode("")); //$NON-NLS-1$
        // Boolean.valueOf gives true only for "true" in any letter case. Other text, such as
        // "yes", sets the option to false, and an absent parameter leaves the editor's default.
        if (value != null) editor.setStartupOption(Boolean.valueOf(value).booleanValue());
        value = getParameter(decode("")); //$NON-NLS-1$
        if (value != null)
            {
            try
                {
                // A non-numeric value such as "abc" makes parseInt throw. That skips both
                // setInitialValue and setInitialText, and the exception is dropped.
                editor.setInitialValue(Integer.parseInt(value));
                editor.setInitialText(""); //$NON-NLS-1$
                }
            catch (Exception e)
                {
                }
            }
        // Body settings are passed on even when null, unlike most parameters below.
        editor.setBodyParam(bodyParam);
        editor.setBodyOption(bodyOptionParam);
        if (content != null) editor.setContent(content);
        if (encodedContent != null) editor.setContent(URLDecoder.decode(encodedContent));
        try
            {
            // A malformed URL or a failure while opening it shows an error dialog with the
            // exception message. Configuration then continues with the steps below.
            if (startLocation != null) editor.openLocation(new URL(startLocation));
            }
        catch (Exception e)
            {
            JOptionPane.showMessageDialog(null, decode("") + e.getMessage(), decode(""), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE);
            }
        // Fields read in start() are passed on unconditionally, so a parameter that was absent
        // arrives as null.
        editor.setSaveLocation(saveLocation);
        editor.setAdditionalQueryParameters(additionalQueryParameters);
        editor.setMultipartParam(multipartParam);
        editor.setLinkParam(linkParam);
        editor.setTranslationPath(translationPath);
        editor.setExternalStyleSheetLocation(externalStyleSheetLocation);
        editor.setCssParam(cssParam);
        editor.setImageParam(imageParam);
        editor.removeMenuItems(removedMenuItems);
        editor.removeMenus(removedMenus);
        editor.removeToolbarItems(removedToolbarItems);
        // Three parameters are read first and then applied. The same two locals are reused for
        // every read below, so each value must be applied before its variable is reassigned.
        String parameter = getParameter(decode("")); //$NON-NLS-1$
        String nextParameter = getParameter(decode("")); //$NON-NLS-1$
        String thirdParameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setToolbarOption(Boolean.valueOf(parameter).booleanValue());
        if (nextParameter != null) editor.setMenuOption(Boolean.valueOf(nextParameter).booleanValue());
        if (thirdParameter != null) editor.setStatusOption(Boolean.valueOf(thirdParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setSourceOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setPreviewOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setSpellingOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setTableOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setImageOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setLinkOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setServerScript(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setServerDirectory(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setImageDirectory(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setLinkDirectory(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setFileFilter(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setUploadedObjectsTranslationPath(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setUploadContentAsMultipartFormData(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setLanguageCode(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.loadInterfaceLanguageFile(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setDefaultFont(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setFormOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setDefaultStyle(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setStyleOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setFontOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        // A static setter, so the value is set on the HTMLEditor class rather than through this
        // editor instance.
        if (parameter != null) HTMLEditor.setGlobalOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        // Title, header and footer are set even when their parameter is absent, so the editor can
        // receive null here.
        editor.setTitleText(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        editor.setHeaderText(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        editor.setFooterText(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setTemplateText(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setTemplateLocation(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setColorOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setBaseLocation(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setRootLocation(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        // Assigned straight to the editor field as a Boolean, with no setter involved.
        if (nextParameter != null) editor.extendedModeEnabled = Boolean.valueOf(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setParagraphOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setListOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setPrintOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setProxyLocation(nextParameter);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setEmbedAllImagesInsideTheDocument(Boolean.valueOf(parameter));
        // Assigned directly and null when the parameter is absent.
        editor.extraParameter = getParameter(decode("")); //$NON-NLS-1$
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.putProperty(decode(""), nextParameter); //$NON-NLS-1$
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.putProperty(decode(""), parameter); //$NON-NLS-1$
        // kept to be applied again once all other parameters are set
        String documentBase = getParameter(decode("")); //$NON-NLS-1$
        // Applied here and again just before finishSetup.
        if (documentBase != null) editor.setDocumentBase(documentBase);
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setCookieText(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        // A setter in this style runs only when the value reads as true. "false" or any other text
        // leaves the editor's default instead of setting the option to false, unlike the plain
        // null checks above.
        if (nextParameter != null && Boolean.valueOf(nextParameter)) editor.setSaveOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setEncodingName(parameter);
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null && Boolean.valueOf(nextParameter)) editor.setUploadOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        // Special mode can only be switched on here. A false or absent value makes no call at all.
        if (parameter != null && Boolean.valueOf(parameter)) editor.enableSpecialMode();
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null && Boolean.valueOf(nextParameter)) editor.alternateModeActive = true;
        // Both secondary fields are assigned directly and become null when their parameter is
        // absent.
        editor.secondaryLocation = getParameter(decode("")); //$NON-NLS-1$
        editor.secondaryTarget = getParameter(decode("")); //$NON-NLS-1$
        // setSessionText is called again further down, and that later call is the last value the
        // editor receives.
        editor.setSessionText(getParameter(decode(""))); //$NON-NLS-1$
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setClipboardOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setUndoOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        // Another static setter, applied to the HTMLEditor class rather than to this instance.
        if (parameter != null) HTMLEditor.setSharedOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setWrapOption(Boolean.valueOf(nextParameter).booleanValue());
        parameter = getParameter(decode("")); //$NON-NLS-1$
        // Same true-only pattern as the save and upload options: only a true value calls
        // setTabOption.
        if (parameter != null && Boolean.valueOf(parameter)) editor.setTabOption(Boolean.valueOf(parameter).booleanValue());
        // These text setters run even when the parameter is absent, so each may receive null.
        editor.setSessionText(getParameter(decode(""))); //$NON-NLS-1$
        editor.setUserText(getParameter(decode(""))); //$NON-NLS-1$
        editor.setGroupText(getParameter(decode(""))); //$NON-NLS-1$
        editor.setRoleText(getParameter(decode(""))); //$NON-NLS-1$
        editor.setScopeText(getParameter(decode(""))); //$NON-NLS-1$
        editor.setCategoryText(getParameter(decode(""))); //$NON-NLS-1$
        parameter = getParameter(decode("")); //$NON-NLS-1$
        if (parameter != null) editor.setBorderOption(Boolean.valueOf(parameter).booleanValue());
        nextParameter = getParameter(decode("")); //$NON-NLS-1$
        if (nextParameter != null) editor.setThemeName(nextParameter);
        // This repeats the earlier setDocumentBase call, now that every other setter has run.
        if (documentBase != null) editor.setDocumentBase(documentBase);
        // Called last, after every setter above has been applied.
        editor.finishSetup();
    }

    /**
     * Off the event dispatch thread, this runs a FrameInitAction through
     * AccessController.doPrivileged and returns. On that thread, it runs a FrameRefreshTask
     * directly in the current thread. Any Throwable from either path falls back to
     * openEditorFrame, which runs on whichever thread caught it.
     */
    public void startVisualEditor() {
        try
            {
            if (!EventQueue.isDispatchThread())
                {
                AccessController.doPrivileged(new FrameInitAction(this));
                return;
                }
            FrameRefreshTask refreshTask = new FrameRefreshTask(this);
            refreshTask.run();
            }
        catch (Throwable t)
            {
            openEditorFrame();
            }
    }

    public void openEditorFrame() {
        // A null event is passed, and the window is then built or re-shown as on a button press.
        showEditor(null);
    }

    public void insertContent(String content) {
        // Like the other forwarding methods, this does nothing until the editor window has been
        // opened once.
        if (editor == null) return;
        editor.insertContent(content);
    }

    public void insertText(String text) {
        if (editor == null) return;
        editor.insertText(text);
    }

    public void setContent(String text) {
        if (editor == null) return;
        editor.setContent(text);
    }

    public String getContent() {
        // Getters return an empty string rather than null before the editor exists.
        if (editor == null) return ""; //$NON-NLS-1$
        return editor.getContent();
    }

    public String getSelectedHTMLContent() {
        if (editor == null) return ""; //$NON-NLS-1$
        return editor.getSelectedHTMLContent();
    }

    public String getSelectedContent() {
        if (editor == null) return ""; //$NON-NLS-1$
        return editor.getSelectedContent();
    }

    public String getPlainText() {
        if (editor == null) return ""; //$NON-NLS-1$
        return editor.getPlainText();
    }

    public String getBodyContent() {
        if (editor == null) return ""; //$NON-NLS-1$
        return editor.getBodyContent();
    }

    public void insertImage(String url) {
        if (editor == null) return;
        editor.insertImage(url);
    }

    public void insertLink(String url) {
        if (editor == null) return;
        editor.insertLink(url);
    }

    public void setDefaultCharset(String charset) {
        if (editor == null) return;
        editor.setDefaultCharset(charset);
    }

    public void openLocation(String url) {
        if (editor == null) return;
        editor.openLocation(url);
    }

    public boolean uploadMultipartContent(String actionURL, boolean useMultipart) {
        // Returns false without attempting an upload when the editor has not been created yet.
        if (editor == null) return false;
        return editor.uploadMultipartContent(actionURL, useMultipart);
    }

    public void addJavascriptButton(String buttonName, String buttonToolTip, String script,
            String iconURL) {
        if (editor == null) return;
        editor.addJavascriptButton(buttonName, buttonToolTip, script, iconURL);
    }

    public void setSaveLocation(String saveLocation) {
        if (editor == null) return;
        editor.setSaveLocation(saveLocation);
    }

    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
        if (editor == null) return;
        editor.setExternalStyleSheetLocation(externalStyleSheetLocation);
    }

    public void setUploadedObjectsTranslationPath(String uploadedObjectsTranslationPath) {
        if (editor == null) return;
        editor.setUploadedObjectsTranslationPath(uploadedObjectsTranslationPath);
    }

    public int getBodyContentLength() {
        // Returns 0 before the editor exists. Otherwise it is the length of the editor's current
        // body string.
        if (editor == null) return 0;
        return editor.getBodyContent().length();
    }

    public int getContentLength() {
        if (editor == null) return 0;
        return editor.getContent().length();
    }

    public int getPlainTextContentLength() {
        if (editor == null) return 0;
        return editor.getPlainText().length();
    }

    public void saveToLocation(String saveLocation, boolean silent) {
        if (editor == null) return;
        editor.saveToLocation(saveLocation, silent);
    }

    public void saveToDefaultLocation() {
        if (editor == null) return;
        editor.saveToDefaultLocation();
    }

    /**
     * The applet container calls this, and each call reads the parameters again. showEditorButton
     * already exists here because the constructor creates it. Values read here reach the editor
     * only if the window has not been built yet.
     */
    public void start() {
        content = getParameter(decode("")); //$NON-NLS-1$
        startLocation = getParameter(decode("")); //$NON-NLS-1$
        encodedContent = getParameter(decode("")); //$NON-NLS-1$
        bodyParam = getParameter(decode("")); //$NON-NLS-1$
        bodyOptionParam = getParameter(decode("")); //$NON-NLS-1$
        linkParam = getParameter(decode("")); //$NON-NLS-1$
        translationPath = getParameter(decode("")); //$NON-NLS-1$
        cssParam = getParameter(decode("")); //$NON-NLS-1$
        imageParam = getParameter(decode("")); //$NON-NLS-1$
        saveLocation = getParameter(decode("")); //$NON-NLS-1$
        additionalQueryParameters = getParameter(decode("")); //$NON-NLS-1$
        multipartParam = getParameter(decode("")); //$NON-NLS-1$
        removedMenuItems = getParameter(decode("")); //$NON-NLS-1$
        removedMenus = getParameter(decode("")); //$NON-NLS-1$
        removedToolbarItems = getParameter(decode("")); //$NON-NLS-1$
        buttonLabel = getParameter(decode("")); //$NON-NLS-1$
        String backgroundColor = getParameter(decode("")); //$NON-NLS-1$
        String foregroundColor = getParameter(decode("")); //$NON-NLS-1$
        externalStyleSheetLocation = getParameter(decode("")); //$NON-NLS-1$
        // A null label leaves the text set in initButton.
        if (buttonLabel != null) showEditorButton.setText(buttonLabel);
        try
            {
            if (backgroundColor != null)
                {
                // Color.decode parses forms such as "#FF0000" or "0xFF0000", giving red (255,0,0).
                // Invalid text throws NumberFormatException before either component is changed.
                // Because the foreground has its own try block, a bad background value does not
                // stop the foreground from being applied.
                showEditorButton.setBackground(Color.decode(backgroundColor));
                getContentPane().setBackground(Color.decode(backgroundColor));
                }
            }
        catch (Exception e0)
            {
            e0.printStackTrace();
            }
        try
            {
            if (foregroundColor != null)
                {
                showEditorButton.setForeground(Color.decode(foregroundColor));
                }
            }
        catch (Exception e1)
            {
            e1.printStackTrace();
            }
    }

    public void destroy() {
        // Only a window that showEditor actually built is disposed.
        if (editorFrame == null) return;
        editorFrame.dispose();
    }

    /**
     * Lets code in this package reach the private showEditor with a given applet instance.
     */
    static void openEditor(HTMLEditorFrame frame, ActionEvent event) {
        frame.showEditor(event);
    }

    // reverses the XOR masking of string literals
    private static String decode(String s) {
        // Each character is XORed with a mask picked by its index modulo 5: 19, 28, 68, 80 or 27
        // for remainders 0 to 4. For example, index 7 has remainder 2 and uses 68. XOR with the
        // same mask undoes itself, so applying this method twice returns the input.
        char chars[] = s.toCharArray();
        int k = chars.length;
        // The loop walks from the last index down to 0. Each character depends only on its own
        // index, so the direction does not change the result.
        for (int i = k; i-- > 0;)
            {
            int mask;
            switch (i % 5)
                {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 27;
                    break;
                }
            int j = chars[i] ^ mask;
            chars[i] = (char) j;
            }
        return new String(chars);
    }
}
