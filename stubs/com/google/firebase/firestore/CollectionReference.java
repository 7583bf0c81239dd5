// Stand-in for Cloud Firestore's CollectionReference (not served by Maven Central): a type only; the code
// declares fields of it and never uses them.
package com.google.firebase.firestore;

public class CollectionReference {
    private CollectionReference() {
    }
}
