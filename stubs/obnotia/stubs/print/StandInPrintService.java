// Stand-in for a printer (a device, which can't be had here): a print service that takes a job and
// writes its pages as PostScript to a new file in a folder, handing on to the JDK's own PostScript
// StreamPrintService. The folder is the system property obnotia.print.dir (default: the folder
// "obnotia-print" under java.io.tmpdir). StandInPrintServiceLookup registers it with javax.print.
package obnotia.stubs.print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StandInPrintService implements PrintService {

    public static final String FOLDER_PROPERTY = "obnotia.print.dir";
    static final String POSTSCRIPT = "application/postscript";

    private final StreamPrintServiceFactory factory;
    /** A PostScript stream service writing nowhere: answers the questions about flavours and attributes. */
    private final StreamPrintService template;
    private final HashPrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();

    StandInPrintService() {
        factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT)[0];
        template = factory.getPrintService(OutputStream.nullOutputStream());
        attributes.add(new PrinterName(getName(), null));
        attributes.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
    }

    /** The folder that the pages go to. */
    public static File folder() {
        String dir = System.getProperty(FOLDER_PROPERTY);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "obnotia-print");
    }

    public String getName() {
        return "PostScript file stand-in";
    }

    public DocPrintJob createPrintJob() {
        return new Job();
    }

    /**
     * Listeners are dropped here, so none is ever told of a change. A printer's PrintService keeps
     * its listeners and reports changes in its attributes to them.
     */
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet(attributes);
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return category.cast(attributes.get(category));
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return template.getSupportedDocFlavors();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return template.isDocFlavorSupported(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return template.getSupportedAttributeCategories();
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return template.isAttributeCategorySupported(category);
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return template.getDefaultAttributeValue(category);
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attrs) {
        return template.getSupportedAttributeValues(category, flavor, attrs);
    }

    public boolean isAttributeValueSupported(Attribute attr, DocFlavor flavor, AttributeSet attrs) {
        return template.isAttributeValueSupported(attr, flavor, attrs);
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attrs) {
        return template.getUnsupportedAttributes(flavor, attrs);
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    public String toString() {
        return getName();
    }

    /** A job: opens a new .ps file in the folder and has a PostScript stream service print the document into it. */
    class Job implements DocPrintJob {
        private final Vector listeners = new Vector();

        public PrintService getPrintService() {
            return StandInPrintService.this;
        }

        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener) {
            if (listener != null)
                listeners.addElement(listener);
        }

        public void removePrintJobListener(PrintJobListener listener) {
            listeners.removeElement(listener);
        }

        /**
         * Ignored as well, so no change in a job's attributes is ever reported, unlike the
         * javax.print contract, which has such a listener told of them.
         */
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attrs) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        public void print(Doc doc, PrintRequestAttributeSet attrs) throws PrintException {
            File dir = folder();
            dir.mkdirs();
            try {
                File file = File.createTempFile("print-", ".ps", dir);
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    StreamPrintService stream = factory.getPrintService(out);
                    DocPrintJob job = stream.createPrintJob();
                    for (int i = 0; i < listeners.size(); i++)
                        job.addPrintJobListener((PrintJobListener) listeners.elementAt(i));
                    job.print(doc, attrs);
                    stream.dispose();
                }
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }
    }
}
