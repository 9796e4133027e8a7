// Stand-in for the machine's printers (javax.print finds none here): a PrintServiceLookup, registered in
// META-INF/services/javax.print.PrintServiceLookup, that offers the one StandInPrintService, also as the
// default printer.
package obnotia.stubs.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;

public class StandInPrintServiceLookup extends PrintServiceLookup {

    static final StandInPrintService service = new StandInPrintService();

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        if (flavor != null && !service.isDocFlavorSupported(flavor))
            return new PrintService[0];
        Attribute[] wanted = attributes == null ? new Attribute[0] : attributes.toArray();
        for (int i = 0; i < wanted.length; i++) {
            boolean ok = wanted[i] instanceof PrintServiceAttribute
                    ? wanted[i].equals(service.getAttribute((Class) wanted[i].getCategory()))
                    : service.isAttributeValueSupported(wanted[i], flavor, null);
            if (!ok)
                return new PrintService[0];
        }
        return new PrintService[] { service };
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] { service };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return service;
    }
}
