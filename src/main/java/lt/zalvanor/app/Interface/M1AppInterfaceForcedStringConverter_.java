/*
 * Implements M1AppInterfaceForcedStringConverter with a RestTemplate that fetches the root URL and
 * returns the body unparsed.
 */
package lt.zalvanor.app.Interface;

import android.content.Context;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class M1AppInterfaceForcedStringConverter_
    implements M1AppInterfaceForcedStringConverter
{

    private RestTemplate restTemplate;
    private String rootUrl = "https://www.radio.example/";

    public M1AppInterfaceForcedStringConverter_(Context context) {
        restTemplate = new RestTemplate();
        // Clearing the default converters first leaves the string converter as the only one, so
        // the body is never decoded as XML or JSON.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public String getVideoStreamLink() {
        String url = rootUrl +"";

        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, null, String.class);
        return response.getBody();
    }

}
