package it.taldelix.ilmagazine.library.operation;

import it.taldelix.ilmagazine.foliomodel.parser.FolioXmlReader;
import it.taldelix.ilmagazine.model.Article;
import it.taldelix.ilmagazine.model.Folio;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The lazy parse of a folio's articles: each article's file is read, the focused one first. The
 * first article that cannot be read fails the operation.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    /**
     * The progress type of the parse; it reports nothing beyond its work-done signal.
     */
    public static class Progress {
    }

    @Inject FolioXmlReader _folioXmlReader;

    private final Folio _folio;
    private final int _focusIndex;

    public FolioParse(Folio folio, int focusIndex) {
        super(false);
        _folio = folio;
        _focusIndex = focusIndex;
        setOwner(folio);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        List<Article> articles = new ArrayList<Article>(_folio.getArticles());
        if (_focusIndex > 0 && _focusIndex < articles.size()) {
            articles.add(0, articles.remove(_focusIndex));
        }
        for (Article article : articles) {
            if (isCancelled()) {
                return;
            }
            if (!article.isParsed()) {
                _folioXmlReader.readArticle(article);
            }
        }
    }
}
