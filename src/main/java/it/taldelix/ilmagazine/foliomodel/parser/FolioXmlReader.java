/*
 * Turns a folio's XML files into model objects in two stages. readTopLevelFolioXml and
 * readFolioXml parse the folio file's root element, map its orientation and binding attributes,
 * and build one Article per article element; they hand these, with the root folder, to the Folio.
 * readArticle later opens one article's file, takes the PDF of its first page and its webview
 * overlays, and stores them on the article. Every parse or format problem is reported as
 * FolioReaderException.
 */
package it.taldelix.ilmagazine.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import it.taldelix.ilmagazine.foliomodel.SupportedOrientations;
import it.taldelix.ilmagazine.foliomodel.WebviewOverlay;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.model.Folio;
import it.taldelix.ilmagazine.model.FolioFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a folio's Folio.xml (its title, orientations, binding and articles) and, lazily, each
 * article's file (its PDF page and web overlays). Paths in the files are relative to the folder
 * of the file that names them.
 */
@Singleton
public class FolioXmlReader {

    @Inject FolioFactory _folioFactory;

    @Inject
    public FolioXmlReader() {
    }

    /**
     * Creates the folio named by the Folio.xml in the stream; root is the folder the folio's files
     * are in.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri root) throws FolioReaderException {
        Element element = readRootElement(stream, "folio");
        Folio folio = _folioFactory.createFolio(element.getAttribute("id"));
        // Only the URI's path is used as the root folder; its scheme is dropped.
        applyFolioElement(element, new File(root.getPath()), folio);
        return folio;
    }

    /**
     * Fills an existing folio from the Folio.xml in the stream.
     */
    public void readFolioXml(InputStream stream, File rootFolder, Folio into) throws FolioReaderException {
        applyFolioElement(readRootElement(stream, "folio"), rootFolder, into);
    }

    /**
     * Reads the article's file under its folio's root folder and hands its page and overlays to
     * the article.
     */
    public void readArticle(Article article) throws FolioReaderException {
        File file = new File(article.getFolio().getRootFolder(), article.getXmlPath());
        Element element;
        // The stream is closed however parsing ends; parse errors already arrive as
        // FolioReaderException, and only failures to open or close the file are caught here.
        try (InputStream stream = new FileInputStream(file)) {
            element = readRootElement(stream, "article");
        } catch (IOException e) {
            throw new FolioReaderException("Cannot read " + file, e);
        }
        File folder = file.getParentFile();

        NodeList pages = element.getElementsByTagName("page");
        if (pages.getLength() == 0) {
            throw new FolioReaderException("No <page> in " + file);
        }
        // Only the first page element is used; its src is resolved against the article file's own
        // folder into an absolute path.
        String pdfPath = new File(folder, ((Element) pages.item(0)).getAttribute("src")).getAbsolutePath();

        List<WebviewOverlay> overlays = new ArrayList<WebviewOverlay>();
        NodeList nodes = element.getElementsByTagName("overlay");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element overlay = (Element) nodes.item(i);
            // Overlays of any other type are skipped and never reach the article.
            if (!"webview".equals(overlay.getAttribute("type"))) {
                continue;
            }
            Uri uri = Uri.parse(overlay.getAttribute("uri"));
            // A value with no scheme is a path relative to the article's folder: "web/index.html"
            // in folder A becomes a file URI for A/web/index.html. A value with a scheme is kept
            // as written.
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(folder, overlay.getAttribute("uri")));
            }
            int x = intAttribute(overlay, "x");
            int y = intAttribute(overlay, "y");
            // Rect takes left, top, right, bottom: x 10, y 20, width 100 and height 50 give
            // Rect(10, 20, 110, 70).
            Rect bounds = new Rect(x, y, x + intAttribute(overlay, "width"), y + intAttribute(overlay, "height"));
            overlays.add(new WebviewOverlay(overlay.getAttribute("id"), uri, bounds));
        }
        // Reached only after every overlay has parsed; a bad number in any overlay throws first
        // and leaves the article unchanged.
        article.setParsed(pdfPath, overlays);
    }

    private void applyFolioElement(Element element, File rootFolder, Folio folio) {
        String orientation = element.getAttribute("orientation");
        // getAttribute returns an empty string for a missing attribute, so an absent or unknown
        // orientation maps to NONE; the match is case-sensitive.
        SupportedOrientations orientations = "portrait".equals(orientation) ? SupportedOrientations.PORTRAIT_ONLY
                : "landscape".equals(orientation) ? SupportedOrientations.LANDSCAPE_ONLY
                : "both".equals(orientation) ? SupportedOrientations.BOTH
                : SupportedOrientations.NONE;

        List<Article> articles = new ArrayList<Article>();
        // getElementsByTagName searches all descendants in document order, so nested article
        // elements count too.
        NodeList nodes = element.getElementsByTagName("article");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element article = (Element) nodes.item(i);
            articles.add(new Article(folio, article.getAttribute("id"), article.getAttribute("title"), article.getAttribute("src")));
        }
        // Binding is true only for exactly "right"; any other value, or no attribute, means false.
        folio.applyFolioXml(element.getAttribute("title"), orientations, "right".equals(element.getAttribute("binding")), rootFolder, articles);
    }

    private static Element readRootElement(InputStream stream, String name) throws FolioReaderException {
        Element element;
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new FolioReaderException("Cannot parse the <" + name + "> file", e);
        }
        // A well-formed file with a different root, such as an article file passed as a folio, is
        // rejected.
        if (!name.equals(element.getTagName())) {
            throw new FolioReaderException("Expected <" + name + ">, found <" + element.getTagName() + ">");
        }
        return element;
    }

    private static int intAttribute(Element element, String name) throws FolioReaderException {
        try {
            // A missing attribute reads as an empty string and fails here like any other
            // non-number.
            return Integer.parseInt(element.getAttribute(name));
        } catch (NumberFormatException e) {
            throw new FolioReaderException("Bad " + name + " of overlay " + element.getAttribute("id"), e);
        }
    }
}
