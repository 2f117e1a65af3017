/*
 * Declares an empty public class with no fields, methods or superclass.
 */
package com.rallatro.hiya.employer.login;

public class EmployerLoginFragment {
}
