package ru.gardevik.gardevik_v2

val connect_google: Int = 3000 //Время ожидания ответа от гугл
val time_between_conn: Long = 8000 //Время между проверками подключения
