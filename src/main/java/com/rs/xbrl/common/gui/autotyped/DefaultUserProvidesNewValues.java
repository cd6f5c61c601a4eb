/*
 * Lets the user type new members of a typed dimension by hand, as an auto-typed algorithm kept in
 * an AutoTypedAlgorithmRegistry. register must run first, because getDescription reads the
 * description back from the registry it stores. getNewValues loads the dimension and its typed
 * element type into the table panel's typed dimension editor and shows it. It returns the editor's
 * created members only when the editor ends with status 0.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.EDimension;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.rs.xbrl.common.gui.DlgTypedDimensionEditor;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;
import com.rs.xbrl.common.gui.TablePanel;

import java.util.Properties;

import javax.swing.JDialog;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class DefaultUserProvidesNewValues implements AutoTypedAlgorithmInterface {

    /**
     * One key for all instances, so getKey and equals treat every instance alike.
     */
    private static AlgorithmKey key = new AlgorithmKey();

    /**
     * Set only by register; getDescription fails until then.
     */
    private static AutoTypedAlgorithmRegistry registry = null;

    @Override
    public XMLFragmentMember[] getNewValues(InstancePaneDataProvider provider, QName name) {

        XDTProcessor proc = (XDTProcessor) provider.getDTS().getProcessor("XBRLDimensions");
        // Without the dimensions processor no type can be resolved, so the method returns null.
        if (proc != null) {
            XBRLXSDTypeDefinition type = proc.getDimension(name).getTypedElement().getType();
            SupportsXBRLReportEdition panel = provider.getInstanceDocumentPane().getViewModePanel();
            DlgTypedDimensionEditor dlg = ((TablePanel) panel).getTypedDimensionEditor();
            Dimension d = ((TablePanel) panel).getDimension(name);
            // If the panel holds no Dimension for this name, an EDimension over the panel's
            // instance explorer is built so the editor still has one.
            if (d == null) {
                d = new EDimension(((TablePanel) panel).getInstanceExplorer(), name);
            }
            dlg.setDimension(d);
            dlg.setType(type);
            dlg.setVisible(true);
            // Status 0 means the user accepted; any other status returns null.
            if (dlg.getStatus() == 0) {
                return dlg.getCreatedFragmentMembers();
            }
        }
        return null;
    }

    @Override
    public void initialize(QName name, Properties properties) {

    }

    public static void register(AutoTypedAlgorithmRegistry reg, JDialog p) {
        registry = reg;
        AlgorithmDescription ad = new AlgorithmDescription(key, Messages.getString("DefaultUserProvidesNewValues.shortName"), false, 
            new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "anySimpleType"), DefaultUserProvidesNewValues.class.getCanonicalName(), null);
        reg.register(key, ad);
    }

    @Override
    public AlgorithmDescription getDescription() {

        return registry.getDescription(this);
    }

    @Override
    public AlgorithmKey getKey() {

        return DefaultUserProvidesNewValues.key;
    }

    @Override
    public Properties getParameterProperties() {

        return null;
    }

    @Override
    public void setProperties(Properties properties) {

    }

    @Override
    public boolean equals(AutoTypedAlgorithmInterface atai) {

        // Only keys are compared, so two instances of this class are always equal.
        return key.equals(atai.getKey());
    }

    @Override
    public boolean getAutoCreateTotals() {

        // Reads the application-wide auto totals setting; no per-dimension parameter is involved.
        return GuiApplication.getAutoTotals();
    }

}
