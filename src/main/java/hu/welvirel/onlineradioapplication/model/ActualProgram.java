/*
 * Holds a program's integer type and title, read from JSON by Jackson, which skips unknown fields;
 * Lombok adds the accessors.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActualProgram {
    private Integer type;
    private String title;

    public ActualProgram() {
    }

    public ActualProgram(Integer type, String title) {
        this.type = type;
        this.title = title;
    }
}
