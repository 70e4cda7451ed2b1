package it.taldelix.ilmagazine.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader's media playback. No content of the app plays media yet, so it holds nothing.
 */
@Singleton
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
