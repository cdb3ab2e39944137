package by.teldator.organicproducts.core.http.spice.model.address;

/**
 * Идентификатор созданной записи
 */
public class IdEntity {
    /**
     * The field is package-private; Gson still fills it by reflection.
     */
    String id;
}
