/*
 * Fetches the signed-in user's entitlements. getEntitlements sends a GET to ServerUrl plus
 * /entitlements, adds the stored sign-in token as a bearer header when there is one, and turns the
 * JSON array in the reply into Entitlement objects. Any network, HTTP status or JSON failure comes
 * out as one EntitlementException, so callers handle a single checked type.
 */
package it.taldelix.ilmagazine.entitlement;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import it.taldelix.ilmagazine.auth.AuthenticationProvider;
import it.taldelix.ilmagazine.configuration.SettingsService;
import it.taldelix.ilmagazine.entitlement.exceptions.EntitlementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the server for the entitlements of the current sign-in token.
 */
@Singleton
public class EntitlementService {
    /**
     * Injected into fields, so they are set only after construction; getEntitlements relies on the
     * instance having been built by the graph.
     */
    @Inject SettingsService _settingsService;
    @Inject AuthenticationProvider _authenticationProvider;

    @Inject
    public EntitlementService() {
    }

    /**
     * The server answers with none when the user is signed out.
     */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getServerUrl() + "/entitlements").openConnection();
            try {
                String token = _authenticationProvider.getAuthToken();
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                // Any status but 200 becomes an IOException and then an EntitlementException, so
                // no partial list is returned.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Entitlements request failed: HTTP " + connection.getResponseCode());
                }
                JSONArray list = new JSONArray(CharStreams.toString(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8)));
                List<Entitlement> entitlements = new ArrayList<Entitlement>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    Entitlement entitlement = new Entitlement();
                    // productId is required, and one entry without it fails the whole call; the
                    // other fields default to null when absent.
                    entitlement.productId = json.getString("productId");
                    entitlement.type = json.optString("type", null);
                    entitlement.subscriberId = json.optString("subscriberId", null);
                    entitlement.subscriberType = json.optString("subscriberType", null);
                    entitlements.add(entitlement);
                }
                // An empty array yields an empty list.
                return entitlements;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            throw new EntitlementException(e);
        }
    }
}
