/*
 * Maps one style element whose attributes are all optional and left null when missing. Text values
 * such as url, align, css, padding, type and onclick are kept verbatim. Flags become Boolean,
 * roundedge and y become Integer, backgroundcolor becomes a Long and backgroundalpha a Double.
 * Krpano keeps every style child of the root in a list of these objects.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Attribute;

public class Style {
    @Attribute(name = "name", required = false)
    String name;
    @Attribute(name = "url", required = false)
    String url;
    @Attribute(name = "handcursor", required = false)
    Boolean  handcursor;
    @Attribute(name = "bgcapture", required = false)
    Boolean bgcapture;
    /**
     * roundedge is Integer, so only whole numbers such as 4 parse.
     */
    @Attribute(name = "roundedge", required = false)
    Integer roundedge;
    @Attribute(name = "keep", required = false)
    Boolean keep;
    @Attribute(name = "align", required = false)
    String align;
    /**
     * Read as a Long from the attribute text, so the color has to be written as a decimal whole
     * number, for example 255.
     */
    @Attribute(name = "backgroundcolor", required = false)
    Long backgroundcolor;
    /**
     * A Double, so fractional text such as 0.5 is kept as parsed; no range check limits it to 0 to
     * 1 here.
     */
    @Attribute(name = "backgroundalpha", required = false)
    Double backgroundalpha;
    @Attribute(name = "onclick", required = false)
    String onclick;
    @Attribute(name = "type", required = false)
    String type;
    /**
     * y is Integer, so a whole number like 20 parses, while text with a unit or percent sign makes
     * reading fail.
     */
    @Attribute(name = "y", required = false)
    Integer y;
    @Attribute(name = "visible", required = false)
    Boolean visible;
    @Attribute(name = "css", required = false)
    String css;
    /**
     * padding is kept as raw text, so a value listing several numbers is not split or checked
     * here.
     */
    @Attribute(name = "padding", required = false)
    String padding;

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public Double getBackgroundalpha() {
        return backgroundalpha;
    }

    public void setBackgroundalpha(Double backgroundalpha) {
        this.backgroundalpha = backgroundalpha;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getHandcursor() {
        return handcursor;
    }

    public void setHandcursor(Boolean handcursor) {
        this.handcursor = handcursor;
    }

    public Long getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(Long backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public Integer getRoundedge() {
        return roundedge;
    }

    public void setRoundedge(Integer roundedge) {
        this.roundedge = roundedge;
    }

    public Boolean getKeep() {
        return keep;
    }

    public void setKeep(Boolean keep) {
        this.keep = keep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Boolean getBgcapture() {
    return bgcapture;
    }

    public void setBgcapture(Boolean bgcapture) {
        this.bgcapture = bgcapture;
    }

}
