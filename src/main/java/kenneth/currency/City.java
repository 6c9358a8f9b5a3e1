package kenneth.currency;

/**
 * A city whose rates the rate server quotes; the name is what the server is asked for.
 */
public class City {
    public final String name;

    public City(String name) {
        this.name = name;
    }
}
