// Stand-in for Firebase Realtime Database's error type: the in-memory stand-in never fails, so
// none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
