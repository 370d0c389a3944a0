/*
 * Defines a fixed catalogue of six status tags with ids 1 to 6 and Spanish labels.
 */
package com.belredor.proveedores.Models;

import java.util.ArrayList;

public class Tag {
    public int id;
    public String value;

    public Tag (int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Builds a new list on each call, ordered by id, so callers can change it without affecting
     * later calls.
     */
    public static ArrayList<Tag> getTags () {
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag(1, "Recibido"));
        tags.add(new Tag(2, "Contactado"));
        tags.add(new Tag(3, "Cotizado"));
        tags.add(new Tag(4, "En Espera"));
        tags.add(new Tag(5, "En Progreso"));
        tags.add(new Tag(6, "Terminado"));
        return tags;
    }
}
