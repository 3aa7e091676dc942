/*
 * User type with no members; an instance marks a current user.
 */
package com.e_i.presse.businessmodel.user

class User
