/*
 * Implements M1AppInterface with one RestTemplate whose converter list is rebuilt in the
 * constructor. Each method joins the root URL with its path, performs a GET and returns the
 * decoded body. The root ends in a slash and no path begins with one, so each joined URL has a
 * single separator.
 */
package lt.zalvanor.app.Interface;

import android.content.Context;

import lt.zalvanor.app.Models.OnAir;
import lt.zalvanor.app.Models.RadioInfo;
import lt.zalvanor.app.Models.Show;
import lt.zalvanor.app.Models.StreamLink;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class M1AppInterface_
    implements M1AppInterface
{

    private RestTemplate restTemplate;
    private String rootUrl = "https://www.radio.example/";

    public M1AppInterface_(Context context) {
        restTemplate = new RestTemplate();
        // The defaults are cleared so only the four converters below apply. RestTemplate reads a
        // response with the first one in list order that accepts the target class and content
        // type, so reordering them can change which one decodes a body.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public String getPreRoll() {
        String url = rootUrl +"xml/preroll.php";

        // Asking for String.class leaves the pre-roll body as text for the activity to interpret.
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, null, String.class);
        return response.getBody();
    }

    @Override
    public StreamLink getStreamLink() {
        String url = rootUrl +"streamlink.json";

        // A 4xx or 5xx status makes RestTemplate's default error handler throw rather than return.
        // The catch blocks in InterfaceFunctions turn that into a null result.
        ResponseEntity<StreamLink> response = restTemplate.exchange(url, HttpMethod.GET, null, StreamLink.class);
        return response.getBody();
    }

    @Override
    public RadioInfo getRadioInfo() {
        String url = rootUrl +"status.json";

        ResponseEntity<RadioInfo> response = restTemplate.exchange(url, HttpMethod.GET, null, RadioInfo.class);
        return response.getBody();
    }

    @Override
    public OnAir getOnAir() {
        String url = rootUrl +"xml/onair.xml";

        ResponseEntity<OnAir> response = restTemplate.exchange(url, HttpMethod.GET, null, OnAir.class);
        return response.getBody();
    }

    @Override
    public Show getShow() {
        String url = rootUrl +"xml/show.xml";

        ResponseEntity<Show> response = restTemplate.exchange(url, HttpMethod.GET, null, Show.class);
        return response.getBody();
    }

}
