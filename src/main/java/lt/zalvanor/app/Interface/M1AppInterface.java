/*
 * Declares the REST endpoints that InterfaceFunctions calls, one GET per method, each path
 * resolved against the root URL in @Rest. The return type picks the converter, so getPreRoll
 * yields the raw body text while the others are decoded into model objects.
 */
package lt.zalvanor.app.Interface;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

import lt.zalvanor.app.Models.OnAir;
import lt.zalvanor.app.Models.RadioInfo;
import lt.zalvanor.app.Models.Show;
import lt.zalvanor.app.Models.StreamLink;

@Rest(rootUrl = "https://www.radio.example/", converters = {SimpleXmlHttpMessageConverter.class,
        GsonHttpMessageConverter.class, FormHttpMessageConverter.class, StringHttpMessageConverter.class})
public interface M1AppInterface {

    @Get("xml/preroll.php")
    public String getPreRoll();

    @Get("streamlink.json")
    public StreamLink getStreamLink();

    @Get("status.json")
    public RadioInfo getRadioInfo();

    @Get("xml/onair.xml")
    public OnAir getOnAir();

    @Get("xml/show.xml")
    public Show getShow();

}
