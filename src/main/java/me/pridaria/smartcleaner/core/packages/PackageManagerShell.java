/*
 * Performs package changes that need root or system help: pm commands for uninstalling and for
 * enabling or disabling packages or components, the system uninstall screen, and direct edits of
 * the enabled attribute in packages.xml. The pm methods build a command string, run it in a root
 * shell through runPmCommand and turn a non-zero exit code into a PackageException. The XML path
 * loosens the file mode through PackagesXmlEditor when the file is unreadable, parses it, restores
 * the mode, edits the DOM, writes it to the cache directory and moves it back with busybox as
 * root. All methods are static and keep no state between calls.
 */
package me.pridaria.smartcleaner.core.packages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import me.pridaria.smartcleaner.core.SdkVersion;
import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.OutputCollector;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class PackageManagerShell {

    /**
     * Runs one command in a root shell with a 30 second timeout and gives back its exit code; the
     * list is set as the task's tag next to an OutputCollector callback, and the callers in this
     * class never read it afterwards.
     */
    private static int runPmCommand(String pmCommand, List outList) {
        ShellBuilder builder = new DefaultShellBuilder();
        builder.setRoot(true);
        builder.setTimeout(30 * 1000L);
        builder.setTag(outList);
        builder.setOutputCallback(new OutputCollector());
        builder.addCommand(pmCommand);
        ShellTask task = builder.build();
        try {
            task.execute();
        } catch (ShellException e) {
            throw new PackageException(e);
        } finally {
            // the exit code is returned even when execution failed
            return task.exitCode();
        }
    }

    /**
     * Hands removal to the system uninstall screen instead of running pm, so no root is needed
     * here.
     */
    public static void launchUninstallIntent(Context context, String packageName) {
        Intent uninstall;
        Uri pkg = Uri.parse("package:" + packageName);
        // ACTION_UNINSTALL_PACKAGE exists only from Ice Cream Sandwich on, so older releases fall
        // back to ACTION_DELETE with the same package: URI.
        if (SdkVersion.isAtLeastIceCreamSandwich()) {
            uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, pkg);
        } else {
            uninstall = new Intent(Intent.ACTION_DELETE, pkg);
        }
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without a new task throws.
        uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstall);
    }

    /**
     * Delegates with makeEnabled true; setPackageEnabledInXml does all the file handling.
     */
    public static void enablePackageInXml(Context context, BinaryInfo busybox, String packageName) throws PackageException {
        setPackageEnabledInXml(context, busybox, packageName, true);
    }

    /**
     * Changes the enabled attribute of one package entry in packages.xml; it returns without
     * changes when no top-level element has a matching name attribute, and throws PackageException
     * on parse, write or shell failure.
     */
    private static void setPackageEnabledInXml(Context context, BinaryInfo busybox, String packageName, boolean makeEnabled) throws PackageException {
        File packagesXml;
        // The /dbdata copy is used when it exists; otherwise the file under the data directory is
        // edited.
        if (new File("/dbdata/system/packages.xml").exists()) {
            packagesXml = new File("/dbdata/system/packages.xml");
        } else {
            packagesXml = new File(Environment.getDataDirectory() + "/system/packages.xml");
        }

        PackagesXmlEditor editor = new PackagesXmlEditor(busybox, packagesXml);
        // The mode is saved and loosened only when the app cannot read the file; otherwise
        // permissions stays null and applyPermissions in the finally block does nothing.
        if (!packagesXml.canRead()) {
            editor.loadPermissions();
        }

        Node package_node = null;
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(packagesXml);

            // Only direct children of the root element are scanned and the first whose name
            // attribute equals packageName wins; getAttribute gives an empty string for elements
            // without the attribute, so they never match a non-empty name.
            NodeList nodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (!(n instanceof Element)) {
                    continue;
                }
                Element e = (Element) n;
                if (e.getAttribute("name").equals(packageName)) {
                    package_node = n;
                    break;
                }
            }
        } catch (ParserConfigurationException e2) {
            throw new PackageException(e2);
        } catch (SAXException e2) {
            throw new PackageException(e2);
        } catch (IOException e2) {
            throw new PackageException(e2);
        } finally {
            // The original mode is restored right after parsing, before any write, so it is
            // restored even when no package matches or the parse fails.
            editor.applyPermissions();
        }


        // The write below goes through a root shell, so the mode restored in the finally block
        // does not block it.
        if (package_node != null) {
            try {
                // Ice Cream Sandwich and later get the value 1 or 3, older releases the string
                // true or false, chosen by makeEnabled.
                if (SdkVersion.isAtLeastIceCreamSandwich()) {
                    if (makeEnabled) {
                        ((Element) package_node).setAttribute("enabled", "1");
                    } else {
                        ((Element) package_node).setAttribute("enabled", "3");
                    }
                } else {
                    if (makeEnabled) {
                        ((Element) package_node).setAttribute("enabled", "true");
                    } else {
                        ((Element) package_node).setAttribute("enabled", "false");
                    }
                }
                // The document is serialised first into the app's own cache directory, which it
                // can write without root, and only then moved into place as root.
                File tmp = new File(context.getCacheDir(), "packages.xml.tmp");
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                // the whole document replaces packages.xml
                DOMSource source = new DOMSource(package_node.getOwnerDocument());
                StreamResult result = new StreamResult(tmp);
                transformer.transform(source, result);
                // If serialisation left no file, the method returns without touching packages.xml.
                if (tmp.exists()) {
                    ShellBuilder builder2 = new DefaultShellBuilder();
                    builder2.setRoot(true);
                    builder2.setTag(new ArrayList());
                    builder2.setOutputCallback(new OutputCollector());
                    // putEnv binds a variable named after the busybox binary to its path, so each
                    // $name command runs that binary.
                    builder2.putEnv(busybox.name, busybox.path);
                    builder2.addCommand("$" + busybox.name + " mv " + tmp.getAbsolutePath() + " " + packagesXml.getAbsolutePath());
                    // Mode, owner and group are set explicitly after the move so the file does not
                    // keep the attributes of the cache copy; the owner and group are set to 1000.
                    builder2.addCommand("$" + busybox.name + " chmod 660 " + packagesXml.getAbsolutePath());
                    builder2.addCommand("$" + busybox.name + " chown 1000.1000 " + packagesXml.getAbsolutePath());

                    ShellTask task2 = builder2.build();
                    task2.execute();
                    // Removes the temporary file if the move left it behind; after a successful mv
                    // it is already gone and delete simply returns false.
                    tmp.delete();
                    if (task2.exitCode() != 0) {
                        throw new PackageException("Edit Package " + packageName + " In Xml Failed, Error Code = " + task2.exitCode());
                    }
                }
            } catch (TransformerConfigurationException e1) {
                throw new PackageException(e1);
            } catch (TransformerException e1) {
                throw new PackageException(e1);
            } catch (ShellException e) {
                throw new PackageException(e);
            }
        }
    }

    /**
     * Any non-zero exit code, for example 1 for package a.b, becomes a PackageException reading
     * Uninstall Package a.b Failed, Error Code = 1.
     */
    public static void uninstallPackage(String packageName) throws PackageException {
        List outList = new ArrayList();
        int result = runPmCommand("pm uninstall " + packageName, outList);
        if (result != 0) {
            StringBuilder message = new StringBuilder();
            message.append("Uninstall Package ").append(packageName)
                    .append(" Failed, Error Code = ")
                    .append(result);
            throw new PackageException(message.toString());
        }
    }

    public static void enablePackage(String packageName, String componentName) throws PackageException {
        StringBuilder pmShellCmd = new StringBuilder();
        pmShellCmd.append("pm enable ").append(packageName);
        // TextUtils.isEmpty treats null and empty alike, so both give a whole-package command;
        // package com.x with component .Rx gives pm enable com.x/.Rx.
        if (!TextUtils.isEmpty(componentName)) {
            pmShellCmd.append('/');
            pmShellCmd.append(componentName);
        }
        List outList = new ArrayList();
        int result = runPmCommand(pmShellCmd.toString(), outList);
        if (result != 0) {
            StringBuilder message = new StringBuilder();
            message.append("Enable Package ").append(packageName)
                    .append(" Failed, Error Code = ")
                    .append(result);
            throw new PackageException(message.toString());
        }
    }


    /**
     * Delegates with makeEnabled false, so the entry gets 3 or false depending on the release.
     */
    public static void disablePackageInXml(Context context, BinaryInfo busybox, String packageName) throws PackageException {
        setPackageEnabledInXml(context, busybox, packageName, false);
    }


    public static void disablePackage(String packageName, String componentName) throws PackageException {
        StringBuilder pmShellCmd = new StringBuilder();
        pmShellCmd.append("pm disable ").append(packageName);
        // Same shape as enablePackage: com.x with .Rx becomes pm disable com.x/.Rx, and a null or
        // empty component disables the whole package.
        if (!TextUtils.isEmpty(componentName)) {
            pmShellCmd.append('/');
            pmShellCmd.append(componentName);
        }
        List outList = new ArrayList();
        int result = runPmCommand(pmShellCmd.toString(), outList);
        if (result != 0) {
            StringBuilder message = new StringBuilder();
            message.append("Disable Package ").append(packageName)
                    .append(" Failed, Error Code = ")
                    .append(result);
            throw new PackageException(message.toString());
        }
    }

}
