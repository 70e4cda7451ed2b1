/*
 * Handles sign-in against the configured server. login posts the credentials as a form to
 * ServerUrl plus /signin, reads the JSON reply and stores its token under authToken in the private
 * "authentication" preferences; logout removes the token. The stored token is the only sign-in
 * state, and isAuthenticated and getAuthToken read it back. Each change is announced on a signal:
 * true after a sign-in and false after a sign-out.
 */
package it.taldelix.ilmagazine.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.signal.Signal;
import it.taldelix.ilmagazine.signal.SignalFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs the user in at the server and keeps the token it returns in the SharedPreferences.
 */
@Singleton
public class AuthenticationProvider {
    private static final String TOKEN = "authToken";

    private final SharedPreferences _preferences;
    private final SettingsService _settingsService;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

    @Inject
    public AuthenticationProvider(Context context, SettingsService settingsService, SignalFactory signalFactory) {
        _preferences = context.getSharedPreferences("authentication", Context.MODE_PRIVATE);
        _settingsService = settingsService;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    /**
     * Posts the credentials to the server; throws when it refuses them or cannot be reached.
     */
    public void login(String user, String password) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getServerUrl() + "/signin").openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Each value is URL-encoded so separators inside it stay data: a password "a b&c" is
            // sent as "a+b%26c" instead of starting a new field.
            out.write(("user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(Charsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Sign-in refused: HTTP " + connection.getResponseCode());
            }
            String body = CharStreams.toString(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8));
            // A reply with no "token" field throws JSONException here, so nothing is stored and no
            // signal is sent; commit writes synchronously, before the signal fires.
            _preferences.edit().putString(TOKEN, new JSONObject(body).getString("token")).commit();
        } finally {
            // The connection is released on success and on every thrown exception alike.
            connection.disconnect();
        }
        _authenticationChangedSignal.dispatch(true);
    }

    public void logout() {
        _preferences.edit().remove(TOKEN).commit();
        // Dispatches false even when no token was stored.
        _authenticationChangedSignal.dispatch(false);
    }

    public boolean isAuthenticated() {
        return getAuthToken() != null;
    }

    /**
     * Null when signed out.
     */
    public String getAuthToken() {
        return _preferences.getString(TOKEN, null);
    }

    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }
}
