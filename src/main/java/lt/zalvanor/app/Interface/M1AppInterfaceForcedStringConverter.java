/*
 * REST client whose only converter is the string one, so its single GET of the root URL returns
 * the response body as raw text.
 */
package lt.zalvanor.app.Interface;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(rootUrl = "https://www.radio.example/", converters = {StringHttpMessageConverter.class})
public interface M1AppInterfaceForcedStringConverter {

    @Get("")
    public String getVideoStreamLink();

}
