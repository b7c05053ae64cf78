package unnamed;

/**
 * One SMS region: name is its list label, id the number kept in the settings, region and currency
 * the numbers the purchase message goes to for the full version (mode 1) and for a continue (mode
 * 2), price what a continue brings, language and icon the support lines of modes 1 and 2, title the
 * prefix of the message text.
 */
public final class RegionInfo {
    public String name;
    public int id;
    public String region;
    public String currency;
    public int price;
    public String language;
    public String icon;
    public String title;

    /** fields: name, id, region, currency, price, language, icon, title. */
    public RegionInfo(String[] fields) {
        this.name = fields[0];
        this.id = Integer.parseInt(fields[1].trim());
        this.region = fields[2];
        this.currency = fields[3];
        this.price = Integer.parseInt(fields[4].trim());
        this.language = fields[5];
        this.icon = fields[6];
        this.title = fields[7];
    }
}
